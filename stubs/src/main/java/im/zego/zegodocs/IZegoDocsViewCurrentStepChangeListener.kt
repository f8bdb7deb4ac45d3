// Stand-in for the Zego Docs SDK's listener (a document renderer, not served).
package im.zego.zegodocs

interface IZegoDocsViewCurrentStepChangeListener {
    /** The page or step changed. */
    fun onChanged()

    /** A click on the view moved to the next step. */
    fun onStepChangeForClick()
}
