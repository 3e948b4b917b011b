/*
 * Two outcomes a caller reports: accept, or exit.
 */
package policy

interface PolicyCallback {
    fun onAccept()

    fun onExit()
}
