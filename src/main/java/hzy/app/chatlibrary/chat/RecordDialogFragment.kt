/*
 * The dialog finds its AudioRecorderButton once the view is built and waits for a finished clip.
 * Only a clip that has a file path is posted over EventBusUtil, after which the dialog dismisses
 * itself. A clip without a path leaves it open.
 */
package hzy.app.chatlibrary.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hzy.app.chatlibrary.R
import hzy.app.chatlibrary.record.AudioRecorderButton
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.EventBusUtil

/**
 * Records a voice clip (hold the button) and posts it as RecordEvent, tagged with the hash of the
 * activity that showed the dialog.
 */
class RecordDialogFragment : BaseDialogFragment() {

    class RecordEvent {
        var eventType = ""
        var audioFilePath = ""
        var audioSeconds = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base call's return value is discarded; what is returned is mView as set up by
        // initRootLayout.
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.chat_fragment_dialog_record
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout_record)
    }

    override fun initView(mView: View) {
        mView.findViewById<AudioRecorderButton>(R.id.record_button_record).setAudioRecorderFinishListener(object : AudioRecorderButton.AudioRecorderFinishListener {
            override fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?) {
                // A null path means there is no file to send, so nothing is posted and the dialog
                // stays open.
                if (audioFilePath == null) return
                EventBusUtil.post(RecordEvent().apply {
                    // When the fragment is detached, activity is null, and toString() on that null
                    // gives the text "null", so the tag becomes "null" instead of a hash.
                    eventType = activity?.hashCode().toString()
                    this.audioFilePath = audioFilePath
                    // The fraction is cut off toward zero, so a 2.9 s clip is sent as 2 seconds.
                    this.audioSeconds = audioSeconds.toInt()
                })
                dismiss()
            }
        })
    }

    companion object {
        fun newInstance(): RecordDialogFragment {
            return RecordDialogFragment()
        }
    }
}
