/*
 * Pairs a tag string with the id of one work spec.
 */
package app.dispatch6

class WorkSpecTag(@JvmField val tag: String, @JvmField val workSpecId: String)
