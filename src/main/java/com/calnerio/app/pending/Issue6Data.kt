// TEMPORARY (issue 6): empty stand-in, deleted when call monitoring lands.
package com.calnerio.app.parent.data

class ParentCallLogManager { fun destroy() {} }
