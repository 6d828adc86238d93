/*
 * Runs the screen where a signed-in user edits their own profile. The screen loads the profile
 * once through requestData. initViewData fills every field, the two photo walls and the
 * voice-signature row, and records the server values in the fields headIcon, birthdayLong and the
 * voice-duration trio. Picker dialogs and the image selector then change the labels and those
 * fields in place. Saving is a chain of steps: the header button validates the form, uploadPhoto
 * uploads the head icon if it is a local path, and the two photo walls upload in turn through
 * PhotoSelectEvent. Only after that does requestUpdateData read the whole form back into one
 * request and close the activity on success.
 */
package angel.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.login.LoginDealActivity
import angel.hzy.app.util.isNoLoginToLogin
import angel.hzy.app.util.ModuleUtil

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType
import cn.luck.picture.lib.entity.LocalMedia

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.ImageUtils

import hyz.app.gaodemaplibrary.OptionData

import hzy.app.chatlibrary.chat.RecordDialogFragment
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.CrashHandler
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.toYearMonthDayVip
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.FileUtils
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.setUrl
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.image.getProxyUrl
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.utils.ChinaDate
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.mine_activity_userinfo_update.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**修改我的个人信息*/
class UpdateUserInfoActivity : AppBaseActivity() {

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_userinfo_update
    }

    /**
     * Last date chosen in the birthday picker. changeDate uses it as the picker's starting date
     * when it is set, and uses today otherwise.
     */
    private var selectDate: Date? = null
    /**
     * Created in initView with a null argument. The voice row uses it to play and pause the voice
     * signature, onPause pauses it and onDestroy releases it.
     */
    private var mMediaManager: MediaManager? = null
    private var timerVoiceUtil: TimerUtil? = null
    /**
     * voiceDurationReal is the full length in seconds, shown when playback is idle.
     * voiceDurationTemp is the countdown the timer decrements on each tick. voiceSignDuration is
     * the length passed to playVoice when the row is tapped. initViewData and the RecordEvent
     * handler set all three to the same value.
     */
    private var voiceDurationReal = 0
    private var voiceDurationTemp = 0
    private var voiceSignDuration = 0

    private var isFirstResume = true
    /**
     * Epoch millis that requestUpdateData formats as the birthday. initView starts it at the
     * current time, and the server birthday, the date picker or the typed year, month and day
     * fields can replace it.
     */
    private var birthdayLong = 0L
    /**
     * Province, city and county indexes into OptionData's area lists for the location picker.
     * initAddressOption seeds them from the device's district, and showChoose updates the first
     * two after a pick. They stay 0 until a match is found.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0

    /**
     * Same three indexes for the showChoose variant that runs with isJiguan true.
     * initAddressOption seeds them with the same values as option1 to option3.
     */
    private var option1Jiguan = 0
    private var option2Jiguan = 0
    private var option3Jiguan = 0

    /**
     * Selected index for each single-list picker, passed back as the initial wheel position the
     * next time that picker opens. optionSex is 0 or 1 and also decides the sex code that
     * requestUpdateData sends.
     */
    private var optionSex = 0
    private var optionShenfen = 0
    private var optionGanqing = 0
    private var optionHeight = 0
    private var optionTizhong = 0
    private var optionXueli = 0
    private var optionXingzuo = 0
    private var optionNsr = 0
    private var optionGouche = 0
    private var optionGoufang = 0

    /**
     * Either the server's head-icon value, a local file path after picking in onActivityResult, or
     * the uploaded file name after uploadPhoto succeeds. An empty value blocks saving.
     */
    private var headIcon = ""
    /**
     * Voice-signature source: the server value, or a local recording path from RecordEvent. A
     * value starting with http is played through getProxyUrl and is not uploaded again by
     * uploadVoice.
     */
    private var voiceSign = ""
    /**
     * Request codes for the picture selector. The head icon uses 32 and the second photo wall uses
     * 33. The first photo wall uses the literal 188, which onActivityResult and the
     * PhotoSelectEvent handler both test for.
     */
    private var requestTypeHeadIcon = 32
    private var requestTypePhotoZiwojs = 33
    /**
     * Both values are handed to TimerUtil.startTimer in startTimerVoiceUtil. The countdown in
     * periodTime assumes one tick per second.
     */
    private val requestVoiceDelayDuration = 1000L
    private val requestVoiceDuration = 1000L

    /**
     * Tags that initBiaoqianData draws. A tag's delete button removes the matching entry from this
     * list.
     */
    val mTagList = ArrayList<KindInfoBean>()

    companion object {
        //调用通用方法进行跳转
        fun newInstance(mContext: BaseActivity) {
            // The activity is only started when isNoLoginToLogin returns true for the calling
            // context; otherwise nothing is opened.
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            val intent = Intent(mContext, UpdateUserInfoActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        isFirstResume = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun eventInfo(event: RecordDialogFragment.RecordEvent) {
        // Only events whose eventType equals this context's hash string are handled, so recordings
        // made for another screen are ignored. The recording replaces voiceSign and all three
        // durations. cancelTimerVoiceUtil then stops any countdown and resets the labels, so a
        // length of 0 or less shows the empty prompt instead of a duration.
        if (mContext.hashCode().toString() == event.eventType) {
            voiceSign = event.audioFilePath
            voiceSignDuration = event.audioSeconds
            voiceDurationTemp = event.audioSeconds
            voiceDurationReal = event.audioSeconds
            cancelTimerVoiceUtil()
            if (event.audioSeconds <= 0) {
                yuyin_text.text = ""
                yuyin_tip_text.text = "添加语音签名，让你更受关注"
            } else {
                yuyin_text.text = event.audioSeconds.toString() + "″"
                yuyin_tip_text.text = "点击试听"
            }
        }
    }

    private fun initTimerVoiceUtil() {
        // Each tick counts voiceDurationTemp down and shows it. For a 3-second clip the label
        // reads 2″, 1″, then 0″ is replaced by 3″. After that every further tick shows the full
        // length again until cancelTimerVoiceUtil stops the timer.
        timerVoiceUtil = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                // With no known length there is nothing to count, so the tick only resets the
                // labels to the empty prompt.
                if (voiceDurationReal == 0) {
                    yuyin_text.text = ""
                    yuyin_tip_text.text = "添加语音签名，让你更受关注"
                    return
                }
                voiceDurationTemp--

                val voiceLongStr = voiceDurationTemp.toString() + "″"
                yuyin_text.text = voiceLongStr

                if (voiceDurationTemp <= 0) {
                    yuyin_text.text = voiceDurationReal.toString() + "″"
                }
            }
        })
    }

    private fun startTimerVoiceUtil() {
        timerVoiceUtil?.startTimer(mContext, requestVoiceDelayDuration, requestVoiceDuration)
    }

    /**
     * Puts the labels back to the idle state computed from voiceDurationReal before cancelling.
     * Pausing, leaving the screen or a new recording therefore never leaves a half-finished
     * countdown on screen.
     */
    private fun cancelTimerVoiceUtil() {
        if (voiceDurationReal <= 0) {
            yuyin_text.text = ""
            yuyin_tip_text.text = "添加语音签名，让你更受关注"
        } else {
            val voiceLongStr = voiceDurationReal.toString() + "″"
            yuyin_text.text = voiceLongStr
            yuyin_tip_text.text = "点击试听"
        }
        timerVoiceUtil?.cancelTime()
    }

    /**
     * Does not start playback itself. It resets the countdown to the clip length and registers a
     * listener whose onPrepared starts the one-second timer, so the countdown begins only once the
     * player is ready. Lengths of 0 or less return without touching the timer.
     */
    private fun playVoice(voiceLongResult: Int) {
        if (voiceLongResult <= 0) {
            return
        }
        cancelTimerVoiceUtil()
        voiceDurationReal = voiceLongResult
        voiceDurationTemp = voiceLongResult
        mMediaManager?.setOnPreparedListener(object : MediaManager.MediaListener {
            override fun onError(mp: MediaPlayer?, what: Int, extra: Int) {
                mContext.showToast("播放语音发生错误")
            }

            override fun onPrepared() {
                startTimerVoiceUtil()
            }

            override fun onBufferingUpdateListener(percent: Int) {

            }
        })
    }

    override fun initView() {
        // Sets up the header, including the text button used as the save button. The click handler
        // added further down does the validation and starts the upload chain.
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, true)
        layout_header.setTitle("编辑资料")
        layout_header.getFabiaoTextBg().visibility = View.VISIBLE
        layout_header.getFabiaoTextBg().text = "保存"

        // Looks up the device's current district in the area tree so the location picker opens on
        // it. The lookup runs off the main thread.
        initAddressOption(mContext.getDistrictLocation())

        val formatYear = SimpleDateFormat("yyyy", Locale.getDefault())
        val formatMonth = SimpleDateFormat("MM", Locale.getDefault())
        val formatDay = SimpleDateFormat("dd", Locale.getDefault())
        // Today's year, month and day become the hints of the three birthday inputs, and
        // birthdayLong starts at now until initViewData or the user replaces it.
        val date = Date(Calendar.getInstance().timeInMillis)
        birthdayLong = date.time
        year_text.hint = formatYear.format(date)
        month_text.hint = formatMonth.format(date)
        day_text.hint = formatDay.format(date)

        //限制年生日年月日
        AppUtil.setNumberEditNoLimit(year_text, 4)
        AppUtil.setNumberEditNoLimit(month_text, 2)
        AppUtil.setNumberEditNoLimit(day_text, 2)

        // Watches are attached with the flag false, the same as the two counter watchers below,
        // which extend the same watcher class.
        year_text.addTextChangedListener(LayoutTextWithContent.LayoutTextWatch(year_text, false))
        month_text.addTextChangedListener(LayoutTextWithContent.LayoutTextWatch(month_text, false))
        day_text.addTextChangedListener(LayoutTextWithContent.LayoutTextWatch(day_text, false))


        initTimerVoiceUtil()
        // One media manager serves all playback on this screen. initTimerVoiceUtil runs first so
        // that playVoice always finds a timer to start.
        mMediaManager = MediaManager(null)
        val maxPhotoW = AppUtil.getDisplayW()
        //我的照片墙
        photo_num_tip_text.text = "我的照片墙(0/6)"
        // The 188 passed here is the request code that onActivityResult and the PhotoSelectEvent
        // handler later match for this wall. photo_num_tip_text is passed in with its starting
        // text showing 0 of 6.
        layout_photo_select.initData(mContext, 6, 188, photo_num_tip_text, maxPhotoW, 3,
            R.drawable.shangchuan, null, false, false, false, false, false, true)
        // Second photo wall. It takes requestTypePhotoZiwojs as its code, no tip text, and false
        // in the last flag where the first wall takes true.
        layout_photo_select_ziwojs.initData(mContext, 6, requestTypePhotoZiwojs, null, maxPhotoW, 3,
            R.drawable.shangchuan, null, false, false, false, false, false, false)

        //初始化点击选择图片listener
        initClickPhoto()


        // The birthday row opens the date picker. The picked date also fills the row that
        // ChinaDate.getConstellation derives from the month and day.
        shengri.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            changeDate(shengri.getContentText(), xingzuo.getContentText())
        }
        // The two option texts act as a pair: selecting one clears the other, and tapping the one
        // already selected does nothing. requestUpdateData reads only
        // xingbie_tongzhi_shi_text.isSelected.
        xingbie_tongzhi_shi_text.setOnClickListener {
            if (xingbie_tongzhi_shi_text.isSelected) {
                return@setOnClickListener
            }
            xingbie_tongzhi_shi_text.isSelected = true
            xingbie_tongzhi_fou_text.isSelected = false
        }
        xingbie_tongzhi_fou_text.setOnClickListener {
            if (xingbie_tongzhi_fou_text.isSelected) {
                return@setOnClickListener
            }
            xingbie_tongzhi_fou_text.isSelected = true
            xingbie_tongzhi_shi_text.isSelected = false
        }

        // The sex row only shows a toast. changeSex is not wired to it here, so optionSex keeps
        // the value loaded by initViewData.
        xingbie.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            mContext.showToast("性别不可修改")
        }

        xingzuo.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            changeXingzuo(xingzuo.getContentText())
        }
        shengao.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            changeHeight(shengao.getContentText())
        }
        tizhong.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            changeTizhong(tizhong.getContentText())
        }
        wodeshenfen.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            changeShenfen(wodeshenfen.getContentText())
        }
        ganqingzhuangtai.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            changeGanqing(ganqingzhuangtai.getContentText())
        }
        suozaidi.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Opens the area picker in its default mode. Its result sets province and city, which
            // requestUpdateData sends only when they are non-empty.
            showChoose(suozaidi.getContentText(), "选择所在地", false)
        }
        xueli.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            changeXueli(xueli.getContentText())
        }
        nianshouru.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            changeNsr(nianshouru.getContentText())
        }
        goufangqingkuang.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            changeGoufang(goufangqingkuang.getContentText())
        }
        goucheqingkuang.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            changeGouche(goucheqingkuang.getContentText())
        }
        gexingbiaoqian.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Adding tags happens in LoginDealActivity, opened with an empty string and the values
            // 11 and 1. The same call is used by the add tag built in initBiaoqianData.
            LoginDealActivity.newInstance(mContext, "", 11, 1)
        }

        sign_num_tip_text.text = "0/500"
        // Counter reads "length/500", so a 12-character signature shows 12/500. Empty or null text
        // falls back to 0/500.
        sign_edit.addTextChangedListener(object : LayoutTextWithContent.LayoutTextWatch(sign_edit, false) {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                if (s.isNullOrEmpty()) {
                    sign_num_tip_text.text = "0/500"
                } else {
                    sign_num_tip_text.text = "${s.length}/500"
                }
            }
        })

        ziwojieshao_num_tip_text.text = "0/500"
        ziwojieshao_edit.addTextChangedListener(object : LayoutTextWithContent.LayoutTextWatch(ziwojieshao_edit, false) {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                if (s.isNullOrEmpty()) {
                    ziwojieshao_num_tip_text.text = "0/500"
                } else {
                    ziwojieshao_num_tip_text.text = "${s.length}/500"
                }
            }
        })

        // The nickname is kept to one line and limited to 10 characters through AppUtil's length
        // filter.
        xingming.contentEdit.setSingleLine()
        AppUtil.setLengthInputFilter(xingming.contentEdit, 10)

        // Save flow. Checks run in order and the first failure shows a toast and stops: head icon,
        // nickname, then the typed birthday. Only after all checks pass does uploadPhoto start the
        // upload chain that ends in requestUpdateData.
        layout_header.getFabiaoTextBg().setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (headIcon.isEmpty()) {
                showToast("请上传头像")
                return@setOnClickListener
            }
            // A null nickname gives null != false, and an empty one gives true != false, so both
            // fail the check.
            if (xingming.getContentTextStr()?.isEmpty() != false) {
                mContext.showToast("请输入昵称")
                return@setOnClickListener
            }
            // The typed birthday is checked only while its input block is visible. Otherwise
            // birthdayLong keeps whatever was loaded or picked.
            if (birthday_layout_input.visibility == View.VISIBLE) {
                if (year_text.text.isNullOrEmpty()) {
                    mContext.showToast("请输入生日")
                    return@setOnClickListener
                }
                if (month_text.text.isNullOrEmpty()) {
                    mContext.showToast("请输入生日")
                    return@setOnClickListener
                }
                if (day_text.text.isNullOrEmpty()) {
                    mContext.showToast("请输入生日")
                    return@setOnClickListener
                }

                // Non-lenient parsing rejects dates that do not exist. For example, 1999-02-29
                // throws because 1999 is not a leap year, and month 13 throws too. In both cases
                // the catch shows the format toast. Single-digit parts such as 2000-2-3 still
                // parse.
                val dateStr = "${year_text.text}" + "-${month_text.text}" + "-${day_text.text}"
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                format.isLenient = false
                try {
                    val formatDate = format.parse(dateStr)
                    if (formatDate == null) {
                        mContext.showToast("请输入正确的年月日格式")
                        return@setOnClickListener
                    }
                    birthdayLong = formatDate.time
                } catch (e: Exception) {
                    e.printStackTrace()
                    mContext.showToast("请输入正确的年月日格式")
                    return@setOnClickListener
                }
            }


            // The keyboard is hidden before the uploads start. uploadPhoto gets the current
            // headIcon, which may still be a local path at this point.
            AppUtil.hideInput(this)
            uploadPhoto(headIcon)
        }

        initData()
    }

    /**
     * Pausing stops audio and resets the voice labels so a resumed screen shows the idle duration
     * rather than a frozen countdown.
     */
    override fun onPause() {
        super.onPause()
        mMediaManager?.pause()
        cancelTimerVoiceUtil()
    }

    /**
     * Releases the player and cancels the timer, so neither outlives the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMediaManager?.release()
        cancelTimerVoiceUtil()
    }

    /**
     * Both the first load and the base class's retry show the loading state and then request the
     * profile again.
     */
    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Copies one PersonInfoBean into every view and into the fields that saving reads back. The
     * values loaded here are what gets resent unless the user changes them.
     */
    private fun initViewData(info: PersonInfoBean) {
        //头像
        headIcon = info.headIcon ?: ""
        // When there is no head icon, a default drawable is chosen from the sex code: 1 or 3 gives
        // tx_nv, anything else tx_nan. headIcon itself stays empty, so saving still requires
        // picking an image.
        if (headIcon.isEmpty()) {
            val headIconDefault = if (info.sex == 1 || info.sex == 3) {
                R.drawable.tx_nv
            } else {
                R.drawable.tx_nan
            }
            header_icon.setCircleImageUrl(headIconDefault, R.drawable.morentouxiang_update)
        } else {
            header_icon.setCircleImageUrl(headIcon, R.drawable.morentouxiang_update)
        }
        //照片墙
        val listInfo = ArrayList<PhotoListBean>()
        // Each album path becomes a PhotoListBean for the first wall.
        for (path in info.photoAlbum) {
            val bean = PhotoListBean()
            bean.photoPath = path
            listInfo.add(bean)
        }
        layout_photo_select.setData(mContext, listInfo, null, false, null)

        xingming.setContentStr(info.nickname)

        shengri.setContentStr(info.birthday)
        // The server birthday sets birthdayLong and fills the three inputs, such as 1995, 07 and
        // 04. Each setSelection is posted so the cursor lands at the end after setText has
        // settled. A parse failure is only printed and leaves the earlier values in place.
        if (!info.birthday.isNullOrEmpty()) {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            try {
                val date = format.parse(info.birthday)
                if (date != null) {
                    birthdayLong = date.time

                    val formatYear = SimpleDateFormat("yyyy", Locale.getDefault())
                    val formatMonth = SimpleDateFormat("MM", Locale.getDefault())
                    val formatDay = SimpleDateFormat("dd", Locale.getDefault())

                    val yearStr = formatYear.format(date)
                    val monthStr = formatMonth.format(date)
                    val dayStr = formatDay.format(date)


                    year_text.setText(yearStr)
                    year_text.post {
                        year_text.setSelection(yearStr.length)
                    }
                    month_text.setText(monthStr)
                    month_text.post {
                        month_text.setSelection(monthStr.length)
                    }
                    day_text.setText(dayStr)
                    day_text.post {
                        day_text.setSelection(dayStr.length)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Sex codes 0 and 2 map to optionSex 0, and any other code, such as 1 or 3, maps to 1.
        // Codes 2 and 3 also select the pair's first option. requestUpdateData rebuilds the code
        // from these two parts, so 3 round-trips as optionSex 1 plus the first option selected.
        optionSex = if (info.sex == 2 || info.sex == 0) {
            0
        } else {
            1
        }
        xingbie.setContentStr(if (optionSex == 1) "女" else "男")
        title_tip_text_sex.text = if (optionSex == 1) "是否拉拉" else "是否同志"
        xingbie_tongzhi_shi_text.isSelected = info.sex == 2 || info.sex == 3
        xingbie_tongzhi_fou_text.isSelected = !(info.sex == 2 || info.sex == 3)
        gexingqianming.setContentStr(info.personalSignature)
        xingzuo.setContentStr(info.constellation)
        // A unit suffix is added for display. requestUpdateData strips the last two characters
        // again, so 170cm is sent as 170.
        shengao.setContentStr(if (info.height.isNullOrEmpty()) "" else "${info.height}cm")
        tizhong.setContentStr(if (info.weight.isNullOrEmpty()) "" else "${info.weight}kg")
        // Standing 3 shows 我是P, and any other value shows 我是T. On save 我是T goes back as 1 and
        // everything else as 3.
        wodeshenfen.setContentStr(if (info.standing == 3) "我是P" else "我是T")
        ganqingzhuangtai.setContentStr(info.gqzt)
        jiaoyoumudi.setContentStr(info.jymd)
        suozaidi.setContentStr(info.location)
        xueli.setContentStr(info.educationBackground)
        nianshouru.setContentStr(info.annualIncome)
        // The codes map to display text: "0" shows the not-bought text, any other non-empty code
        // shows the bought text, and a null or empty code shows nothing.
        goufangqingkuang.setContentStr(
            if (info.purchaseSituation.isNullOrEmpty()) "" else
                if (info.purchaseSituation == "0") "未购房" else "已购房")
        goucheqingkuang.setContentStr(
            if (info.carPurchaseSituation.isNullOrEmpty()) "" else
                if (info.carPurchaseSituation == "0") "未购车" else "已购车")

        // The signature edit box gets the same server text as the gexingqianming row, with the
        // cursor moved to its end.
        sign_edit.setText(info.personalSignature ?: "")
        sign_edit.post {
            sign_edit.setSelection((info.personalSignature ?: "").length)
        }

        // selfIntroduction is parsed through AppUtil.getUpdateInfoBean. A non-null result supplies
        // the second wall's photos and the introduction text, and a null result leaves both
        // untouched.
        val ziwojieshaoInfo = AppUtil.getUpdateInfoBean(info.selfIntroduction)
        if (ziwojieshaoInfo != null) {
            //照片墙
            val listInfo1 = ArrayList<PhotoListBean>()
            for (path in ziwojieshaoInfo.photoAlbum) {
                val bean = PhotoListBean()
                bean.photoPath = path
                listInfo1.add(bean)
            }
            layout_photo_select_ziwojs.setData(mContext, listInfo1, null, false, null)
            ziwojieshao_edit.setText(ziwojieshaoInfo.selfIntroduction ?: "")
            ziwojieshao_edit.post {
                ziwojieshao_edit.setSelection((ziwojieshaoInfo.selfIntroduction ?: "").length)
            }
        }

        cancelTimerVoiceUtil()
        // The voice signature is parsed the same way. Its duration is truncated with toInt and
        // copied into all three duration fields. A null result keeps the current fields, so a
        // missing or unparseable value leaves the empty prompt when voiceSignDuration is 0.
        val updateInfo = AppUtil.getUpdateInfoBean(info.voiceSignature)
        if (updateInfo != null) {
            voiceDurationReal = updateInfo.voiceSignatureDuration.toInt()
            voiceDurationTemp = updateInfo.voiceSignatureDuration.toInt()
            voiceSign = updateInfo.voiceSignature ?: ""
            voiceSignDuration = updateInfo.voiceSignatureDuration.toInt()
        }
        if (voiceSignDuration <= 0) {
            yuyin_text.text = ""
            yuyin_tip_text.text = "添加语音签名，让你更受关注"
        } else {
            val voiceLongStr = voiceSignDuration.toString() + "″"
            yuyin_text.text = voiceLongStr
            yuyin_tip_text.text = "点击试听"
        }


        yuyin_layout.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // With no source, or no duration on the label, the tap opens the recorder. Otherwise
            // it toggles playback.
            if (voiceSign.isEmpty() || yuyin_text.text.isNullOrEmpty()) {
                openRecordDialog()
            } else {
                if (mMediaManager?.isPlaying() == true) {
                    mMediaManager?.pause()
                    cancelTimerVoiceUtil()
                } else {
                    // voiceSign goes through getProxyUrl before playing. playVoice then only arms
                    // the countdown for voiceSignDuration seconds.
                    mMediaManager?.playSound(mContext.getProxyUrl(voiceSign, false))
                    //开始播放，准备完成后启动计时
                    playVoice(voiceSignDuration)
                }
            }
        }
        // This row always opens the recorder path, even when a signature exists, so the user can
        // record over it.
        yuyin_sign_layout.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            openRecordDialog()
        }
    }


    private fun openRecordDialog() {
        // While audio is playing, the first tap only pauses it and resets the labels. A second tap
        // is needed to reach the permission request and the recorder.
        if (mMediaManager?.isPlaying() == true) {
            mMediaManager?.pause()
            cancelTimerVoiceUtil()
        } else {
            // RECORD_AUDIO is requested with the explanation text. Both denial callbacks show the
            // same settings dialog, and only a grant shows the recorder dialog.
            ModuleUtil.requestPermissions(mContext, object : BasePermission {
                override fun grantPermission(name: String) {
                    //录音fragment
                    val fragment = RecordDialogFragment.newInstance()
                    // The dialog is tagged with the fragment's class name. A finished recording
                    // comes back through the RecordEvent handler above, not through a return
                    // value.
                    fragment.show(supportFragmentManager, RecordDialogFragment::class.java.name)
                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext,
                        "需要允许请求 \"麦克风\"权限, 请到 \"应用信息 -> 权限\" 中设置！")
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext,
                        "需要允许请求 \"麦克风\"权限, 请到 \"应用信息 -> 权限\" 中设置！")
                }
            }, "录制语音签名，需要访问 \"麦克风权限\"", Manifest.permission.RECORD_AUDIO)
        }
    }


    /**
     * Rebuilds the tag row from mTagList. Tag views come first, in list order, and an add tag is
     * appended last.
     */
    private fun initBiaoqianData() {
        auto_layout_biaoqian.removeAllViews()
        val colorsResId = arrayOf(
            resources.getColor(R.color.color_3874f6),
            resources.getColor(R.color.color_fec759),
            resources.getColor(R.color.color_f75b0),
            resources.getColor(R.color.color_56efb1)
        )
        val drawableResId = arrayOf(
            R.drawable.corner_big_stroke_tag1,
            R.drawable.corner_big_stroke_tag2,
            R.drawable.corner_big_stroke_tag3,
            R.drawable.corner_big_stroke_tag4
        )
        // Colours and backgrounds cycle with index % 4, so the fifth tag (index 4) looks like the
        // first.
        for ((index, item) in mTagList.withIndex()) {
            //添加标签项
            val tagView = TagLayout(mContext)
            tagView.isClickable = true
            tagView.findViewById<TextViewApp>(R.id.text_item).text = item.name
            tagView.findViewById<TextViewApp>(R.id.text_item).setBackgroundResource(
                drawableResId[index % 4])
            tagView.findViewById<TextViewApp>(R.id.text_item).setTextColor(
                colorsResId[index % 4])
            //不显示删除
            tagView.findViewById<FrameLayout>(R.id.delete_tip_text).visibility = View.GONE
            //长按显示删除
            tagView.setOnLongClickListener {
                tagView.findViewById<FrameLayout>(R.id.delete_tip_text).visibility = View.VISIBLE
                true
            }
            //点击删除
            tagView.findViewById<FrameLayout>(R.id.delete_tip_text).setOnClickListener {
                // The view is removed at once. The list loses the last entry matching both id and
                // name, scanning from the end, and only that one entry even when duplicates exist.
                auto_layout_biaoqian.removeView(tagView)
                for (i in mTagList.size - 1 downTo 0) {
                    if (mTagList[i].id == item.id && mTagList[i].name == item.name) {
                        mTagList.removeAt(i)
                        break
                    }
                }
                // Hides the row when no child views are left in it.
                if (auto_layout_biaoqian.childCount <= 0) {
                    auto_layout_biaoqian.visibility = View.GONE
                }
            }
            auto_layout_biaoqian.addView(tagView)
        }
        //添加+添加标签按钮
        val tagView = TagLayout(mContext)
        tagView.isClickable = true
        tagView.findViewById<TextViewApp>(R.id.text_item).text = "添加+"
        tagView.findViewById<TextViewApp>(R.id.text_item).setBackgroundResource(
            R.drawable.corner_big_gray_f5)
        tagView.findViewById<TextViewApp>(R.id.text_item).setTextColor(
            resources.getColor(R.color.gray_9))
        tagView.findViewById<FrameLayout>(R.id.delete_tip_text).visibility = View.GONE
        //跳转去添加标签
        tagView.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            LoginDealActivity.newInstance(mContext, "", 11, 1)
        }
        auto_layout_biaoqian.addView(tagView)

        auto_layout_biaoqian.visibility = if (
            auto_layout_biaoqian.childCount <= 0) View.GONE else View.VISIBLE
    }


    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfoMine(),
            mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
                // The common success handling runs first. The form is filled only when the
                // response carries data, so a null payload leaves the views as initView set them.
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@UpdateUserInfoActivity, null)
                    val data = t.data
                    if (data != null) {
                        initViewData(data)
                    }
                }

                // Failures go to the shared error handler with this activity, which is the
                // receiver of retry.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@UpdateUserInfoActivity, errorInfo, null)
                }
            })
    }

    private fun requestUpdateData() {
        // Reached only from the PhotoSelectEvent handler, after both photo walls have reported.
        // Every value is read back from the views and fields at that moment.
        mContext.showDialogLoading(true)
        val info = BaseRequestBody.UpdateUserInfo()
        //是否检测头像（1,不检测，其他值检测）
        info.noCheckHeadPortrait = if (LogUtil.DEBUG) "1" else "0"

        // By this point uploadPhoto has replaced a local head-icon path with the uploaded file
        // name, while an http value is sent as it is.
        info.headPortrait = headIcon
        // The first wall's photos go through AppUtil.getPhotoRealList before being sent.
        info.photoAlbum = AppUtil.getPhotoRealList(layout_photo_select.getPhoto())
        info.nickName = xingming.getContentTextStr()
        // The code is optionSex plus the pair choice. optionSex 0 gives 2 and 1 gives 3 when the
        // first option is selected, and otherwise "0" or "1".
        info.sex = if (xingbie_tongzhi_shi_text.isSelected) {
            if (optionSex == 0) {
                "2"
            } else {
                "3"
            }
        } else {
            optionSex.toString()
        }
        // birthdayLong holds the value loaded from the server, the picked date, the one parsed
        // from the input fields on save, or the time set in initView.
        info.birthday = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(birthdayLong)
        // Drops the two-character unit added for display, so 165cm becomes 165 and 52kg becomes
        // 52. An empty row sends null.
        info.height = if (shengao.getContentTextStr().isNullOrEmpty()) {
            null
        } else shengao.getContentTextStr()?.substring(0,
            shengao.getContentTextStr()!!.length - 2)
        info.weight = if (tizhong.getContentTextStr().isNullOrEmpty()) {
            null
        } else tizhong.getContentTextStr()?.substring(0, tizhong.getContentTextStr()!!.length - 2)
        info.personalSignature = gexingqianming.getContentTextStr()
        info.gqzt = ganqingzhuangtai.getContentTextStr()
        info.jymd = jiaoyoumudi.getContentTextStr()
        // Only the exact text 我是T maps to 1. Any other text, including an empty row, maps to 3.
        info.standing = if (wodeshenfen.getContentTextStr() == "我是T") "1" else "3"
        // 所在地 only when picked; 学历, 年收入 and 星座 as shown; 购房/购车 as the codes that initViewData reads ("0" not bought).
        info.province = province.ifEmpty { null }
        info.city = city.ifEmpty { null }
        info.educationBackground = xueli.getContentTextStr()
        info.annualIncome = nianshouru.getContentTextStr()
        info.constellation = xingzuo.getContentTextStr()
        info.purchaseSituation = goufangqingkuang.getContentTextStr().let { if (it.isEmpty()) null else if (it == "未购房") "0" else "1" }
        info.carPurchaseSituation = goucheqingkuang.getContentTextStr().let { if (it.isEmpty()) null else if (it == "未购车") "0" else "1" }

        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.updateUserInfo(info),
            mContext, this, object : HttpObserver<String>(mContext) {
                // On success the server message is shown and setUrl receives the sent head icon.
                // An UpdateUserInfoEvent is posted for other screens, and the activity closes.
                // Errors use the shared handler and leave the form open for another try.
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@UpdateUserInfoActivity, null, 1)
                    mContext.showToastCenterText(t.msg)
                    mContext.setUrl(headIcon)
                    EventBusUtil.post(UpdateUserInfoEvent())
                    finish()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@UpdateUserInfoActivity, errorInfo, null, 1)
                }
            })
    }

    /**
     * Opens a date picker whose chosen date updates birthdayLong, selectDate, the birthday row and
     * the row passed as textViewXingzuo.
     */
    private fun changeDate(textView: TextView, textViewXingzuo: TextView) {
        AppUtil.hideInput(mContext)

        // Starts at today, or at the last picked date once one exists.
        val startDate = Calendar.getInstance()
        if (selectDate != null) startDate.time = selectDate!!

        val endDate = Calendar.getInstance()
        // January 1, 1900 is passed as the end-date argument; months in Calendar count from 0.
        endDate.set(1900, 0, 1)

        val selectedDate = Calendar.getInstance()
        PickerDialogUtil.initTimePickView(mContext, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                if (date == null) {
                    return
                }
                this@UpdateUserInfoActivity.selectDate = date
                // The picked date replaces birthdayLong right away, and the row shows it in
                // yyyy-MM-dd form.
                birthdayLong = date.time
                val time = date.time.toYearMonthDayVip("yyyy-MM-dd")
                LogUtil.show("time：$time", "picker")
                textView.text = time

                val calendar = Calendar.getInstance()
                calendar.timeInMillis = date.time
                // Calendar months are 0-based, so a July date gives MONTH 6 and month 7. That
                // month and the day pick the text from ChinaDate.getConstellation.
                val month = calendar[Calendar.MONTH] + 1
                val day = calendar[Calendar.DAY_OF_MONTH]
                LogUtil.show("time：$time  month:$month  day:$day", "picker")
                textViewXingzuo.text = ChinaDate.getConstellation(month, day)
            }

            // Returns the date that the picker shows for the current wheel position, in the same
            // yyyy-MM-dd format, and an empty string for null.
            override fun onCurrentTimeSelect(date: Date?): String {
                if (date == null) {
                    return ""
                }
                val time = date.time.toYearMonthDayVip("yyyy-MM-dd")
                LogUtil.show("time：$time", "picker")
                return time
            }
        }, startDate, endDate, selectedDate, "选择生日").show()
    }

    /**
     * Option lists for the pickers, each filled once the first time its picker opens and reused
     * afterwards.
     */
    private val mListSex = ArrayList<String>()
    private val mListShenfen = ArrayList<String>()
    private val mListGanqing = ArrayList<String>()
    private val mListHeight = ArrayList<String>()
    private val mListTizhong = ArrayList<String>()
    private val mListnXueli = ArrayList<String>()
    private val mListnXingzuo = ArrayList<String>()
    private val mListNsr = ArrayList<String>()
    private val mListGouche = ArrayList<String>()
    private val mListGoufang = ArrayList<String>()
    /**
     * Sex picker. Changing the choice also switches the pair's title and resets the pair to its
     * second option, which makes requestUpdateData send optionSex as it is.
     */
    private fun changeSex(textView: TextView) {
        AppUtil.hideInput(mContext)

        if (mListSex.isEmpty()) {
            mListSex.add("男")
            mListSex.add("女")
        }
        PickerDialogUtil.initStringPickerView(mContext, optionSex, mListSex,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options5: Int, v: View?) {
                    textView.text = mListSex[options1]
                    optionSex = options1

                    title_tip_text_sex.text = if (optionSex == 1) "是否拉拉" else "是否同志"
                    xingbie_tongzhi_shi_text.isSelected = false
                    xingbie_tongzhi_fou_text.isSelected = true
                }
            }, "选择性别", R.color.black).show()
    }

    /**
     * The two-entry picker. The chosen text is what requestUpdateData compares against 我是T.
     */
    private fun changeShenfen(textView: TextView) {
        AppUtil.hideInput(mContext)

        if (mListShenfen.isEmpty()) {
            mListShenfen.add("我是T")
            mListShenfen.add("我是P")
        }
        PickerDialogUtil.initStringPickerView(mContext, optionShenfen, mListShenfen,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options5: Int, v: View?) {
                    textView.text = mListShenfen[options1]
                    optionShenfen = options1
                }
            }, "选择身份", R.color.black).show()
    }

    private fun changeGanqing(textView: TextView) {
        AppUtil.hideInput(mContext)

        if (mListGanqing.isEmpty()) {
            mListGanqing.add("单身")
            mListGanqing.add("恋爱")
            mListGanqing.add("已婚")
        }
        PickerDialogUtil.initStringPickerView(mContext, optionGanqing, mListGanqing,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options5: Int, v: View?) {
                    textView.text = mListGanqing[options1]
                    optionGanqing = options1
                }
            }, "选择感情状态", R.color.black).show()
    }

    private fun changeHeight(textView: TextView) {
        AppUtil.hideInput(mContext)

        if (mListHeight.isEmpty()) {
            // The default is set only while the list is still empty, so later openings start on
            // the last pick. Index 30 is 160cm, because the list runs from 130cm to 200cm in 71
            // steps.
            optionHeight = 30
            for (i in 0..70) {
                mListHeight.add("${i + 130}cm")
            }
        }
        PickerDialogUtil.initStringPickerView(mContext, optionHeight, mListHeight,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options5: Int, v: View?) {
                    textView.text = mListHeight[options1]
                    optionHeight = options1
                }
            }, "选择身高", R.color.black).show()
    }

    private fun changeTizhong(textView: TextView) {
        AppUtil.hideInput(mContext)

        if (mListTizhong.isEmpty()) {
            // Entries run from 35kg (i = 0) to 200kg (i = 165), 166 in all. All three branches add
            // the same text. The first opening starts at index 10, which is 45kg.
            optionTizhong = 10
            for (i in 0..165) {
                if (i == 0) {
                    mListTizhong.add("${i + 35}kg")
                } else if (i == 65) {
                    mListTizhong.add("${i + 35}kg")
                } else {
                    mListTizhong.add("${i + 35}kg")
                }
            }
        }
        PickerDialogUtil.initStringPickerView(mContext, optionTizhong, mListTizhong,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options5: Int, v: View?) {
                    textView.text = mListTizhong[options1]
                    optionTizhong = options1
                }
            }, "选择体重", R.color.black).show()
    }

    private fun changeXueli(textView: TextView) {
        AppUtil.hideInput(mContext)

        if (mListnXueli.isEmpty()) {
            // The first opening starts at index 4, the fifth entry 本科.
            optionXueli = 4
            mListnXueli.add("初中")
            mListnXueli.add("中专")
            mListnXueli.add("高中")
            mListnXueli.add("大专")
            mListnXueli.add("本科")
            mListnXueli.add("硕士")
            mListnXueli.add("博士")
        }
        PickerDialogUtil.initStringPickerView(mContext, optionXueli, mListnXueli,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options5: Int, v: View?) {
                    // An entry equal to 不选 would clear the row rather than show that text. The
                    // same mapping is used by the other list pickers below.
                    textView.text = if (mListnXueli[options1] == "不选") "" else mListnXueli[options1]
                    optionXueli = options1
                }
            }, "选择学历", R.color.black).show()
    }

    private fun changeXingzuo(textView: TextView) {
        AppUtil.hideInput(mContext)

        if (mListnXingzuo.isEmpty()) {
            mListnXingzuo.add("摩羯座")
            mListnXingzuo.add("水瓶座")
            mListnXingzuo.add("双鱼座")
            mListnXingzuo.add("白羊座")
            mListnXingzuo.add("金牛座")
            mListnXingzuo.add("双子座")
            mListnXingzuo.add("巨蟹座")
            mListnXingzuo.add("狮子座")
            mListnXingzuo.add("处女座")
            mListnXingzuo.add("天秤座")
            mListnXingzuo.add("天蝎座")
            mListnXingzuo.add("射手座")
        }
        // The wheel starts at optionXingzuo, which only this picker updates. Picking a birthday
        // changes the row's text but not this index.
        PickerDialogUtil.initStringPickerView(mContext, optionXingzuo, mListnXingzuo,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options5: Int, v: View?) {
                    textView.text = if (mListnXingzuo[options1] == "不选") "" else mListnXingzuo[options1]
                    optionXingzuo = options1
                }
            }, "选择星座", R.color.black).show()
    }

    private fun changeNsr(textView: TextView) {
        AppUtil.hideInput(mContext)

        if (mListNsr.isEmpty()) {
            // The first opening starts at index 2, the third income band.
            optionNsr = 2
            mListNsr.add("5万以下")
            mListNsr.add("5万～10万")
            mListNsr.add("10万～20万")
            mListNsr.add("20万～30万")
            mListNsr.add("30万～50万")
            mListNsr.add("50万～100万")
            mListNsr.add("100万以上")
        }
        PickerDialogUtil.initStringPickerView(mContext, optionNsr, mListNsr,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options5: Int, v: View?) {
                    textView.text = if (mListNsr[options1] == "不选") "" else mListNsr[options1]
                    optionNsr = options1
                }
            }, "选择年收入", R.color.black).show()
    }

    private fun changeGouche(textView: TextView) {
        AppUtil.hideInput(mContext)

        if (mListGouche.isEmpty()) {
            mListGouche.add("未购车")
            mListGouche.add("已购车")
        }
        PickerDialogUtil.initStringPickerView(mContext, optionGouche, mListGouche,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options5: Int, v: View?) {
                    textView.text = if (mListGouche[options1] == "不选") "" else mListGouche[options1]
                    optionGouche = options1
                }
            }, "购车情况", R.color.black).show()
    }

    private fun changeGoufang(textView: TextView) {
        AppUtil.hideInput(mContext)

        if (mListGoufang.isEmpty()) {
            mListGoufang.add("未购房")
            mListGoufang.add("已购房")
        }
        PickerDialogUtil.initStringPickerView(mContext, optionGoufang, mListGoufang,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options5: Int, v: View?) {
                    textView.text = if (mListGoufang[options1] == "不选") "" else mListGoufang[options1]
                    optionGoufang = options1
                }
            }, "购房情况", R.color.black).show()
    }

    //初始化点击选择图片listener
    private fun initClickPhoto() {
        // Tapping the head-icon area goes through the storage-permission request before the
        // picture selector opens with requestTypeHeadIcon.
        header_icon_layout.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            initPictureSelector(requestTypeHeadIcon)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 图片选择结果回调
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                //照片墙
                val listInfo = ArrayList<PhotoListBean>()
                selectList.forEach { media: LocalMedia ->
                    val bean = PhotoListBean()
                    // A cropped image's cutPath is used in place of its original path.
                    bean.photoPath = if (media.isCut) media.cutPath else media.path
                    listInfo.add(bean)
                }
                layout_photo_select.setData(mContext, listInfo, null, false, null)

            } else if (requestCode == requestTypePhotoZiwojs) {
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                //照片墙
                val listInfo = ArrayList<PhotoListBean>()
                selectList.forEach { media: LocalMedia ->
                    val bean = PhotoListBean()
                    bean.photoPath = if (media.isCut) media.cutPath else media.path
                    listInfo.add(bean)
                }
                layout_photo_select_ziwojs.setData(mContext, listInfo, null, false, null)

            } else if (requestCode == requestTypeHeadIcon) {
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                selectList.forEach { media: LocalMedia ->
                    val type = media.pictureType
                    // Only items whose pictureType contains image, compared case-insensitively,
                    // replace the head icon.
                    if (type.contains("image", true)) {
                        headIcon = if (media.isCut) media.cutPath else media.path
                        // Files over 1 MiB are first downsampled. The sample size is 4 above 5 MiB
                        // and 2 otherwise, so a 3 MiB picture uses 2, which halves each side.
                        val maxFileSize = 1 * 1024 * 1024
                        val file = File(headIcon)
                        LogUtil.show("大小提示 maxFileSize:${FileUtils.getFormatSize(maxFileSize)}  ",
                            "fileSize")
                        LogUtil.show(
                            "压缩前size:${FileUtils.getFormatSize(file)}   headIcon:$headIcon",
                            "fileSize")

                        val fileSize: Long = FileUtils.getFileSize(file)
                        val outMaps = if (fileSize > maxFileSize) {
                            ImageUtils.compressBySampleSize(
                                ImageUtils.getBitmap(headIcon),
                                if (fileSize > 5 * 1024 * 1024) 4 else 2,
                                true)
                        } else {
                            LogUtil.show(
                                "不需要压缩:${FileUtils.getFormatSize(file)}", "fileSize")
                            ImageUtils.getBitmap(headIcon)
                        }
                        // Every head image is then compressed at quality 50 and re-encoded as PNG
                        // at quality 100, whether or not it was downsampled.
                        val compressImage = ImageUtils.compressByQuality(outMaps, 50, true)


                        val outMap = ImageUtils.bitmap2Bytes(
                            ImageUtils.bytes2Bitmap(compressImage),
                            Bitmap.CompressFormat.PNG, 100
                        )
                        outMap?.let {
                            LogUtil.show(
                                "压缩后size:${FileUtils.getFormatSize(outMap.size)}",
                                "fileSize")
                            // The result is written to a photo folder under CrashHandler's
                            // directory, named with the current millis and .png. headIcon points
                            // at the new file only when the write succeeds, and keeps the selected
                            // path otherwise.
                            val file = File(
                                CrashHandler.getIndividualFileDirectoryRoot(mContext),
                                "photo"
                            )
                            if (!file.exists()) {
                                file.mkdirs()
                            }
                            val newFile = File(file, "${System.currentTimeMillis()}.png")
                            if (!newFile.exists()) {
                                newFile.createNewFile()
                            }
                            if (FileIOUtils.writeFileFromBytesByStream(newFile, outMap)) {
                                LogUtil.show("新路径:${newFile.absolutePath}", "fileSize")
                                headIcon = newFile.absolutePath
                            }
                        }
                        // The preview shows whichever path headIcon ended with.
                        header_icon.setCircleImageUrl(headIcon, R.drawable.morentouxiang_update)
                    }
                }
            }
        }
    }

    private fun initPictureSelector(requestCode: Int) {
        ModuleUtil.requestPermissions(mContext, object : BasePermission {

            override fun grantPermission(name: String) {
                // Runs only after storage permission is granted. It opens the gallery for images
                // with the camera offered, GIFs excluded, cropping enabled and the library's own
                // compression off. The result returns to onActivityResult under the given request
                // code.
                PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_QQ_style)
                    .selectionMode(1)
                    .previewImage(true)
                    .imageSpanCount(3)
                    .isCamera(true)
                    .isGif(false)
                    .isZoomAnim(true)
                    .enableCrop(true)// 是否裁剪
                    .freeStyleCropEnabled(true)
                    .showCropFrame(true)
                    .showCropGrid(false)
                    .compress(false)
                    .synOrAsy(true)
                    .minimumCompressSize(100)
                    .forResult(requestCode)
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }, "选择图片，上传头像，需要访问 \"手机存储权限\"",
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * 照片上传回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // Only events tagged with this context's hash are handled. Events with 188, the first
        // wall's code, start the second wall's upload. Events with requestTypePhotoZiwojs send the
        // profile through requestUpdateData. This handler is what puts the wall uploads and the
        // save request in order.
        if (event.eventType == mContext.hashCode().toString()) {
            if (event.requestCode == 188) {
                layout_photo_select_ziwojs.requestUploadPhoto(mContext)
            } else if (event.requestCode == requestTypePhotoZiwojs) {
                //头像和照片走一个接口就可以整合成updateInfo
                requestUpdateData()
            }
        }
    }

    //上传完语音，图片，还有头像
    private fun uploadVoice(voiceUrl: String) {
        // Uploads the voice file, then continues with uploadPhoto, so a successful run still ends
        // in the same photo chain.
        showDialogLoading(true)
        //是否上传语音
        if (voiceUrl.isEmpty()) {
            uploadPhoto(headIcon)
            return
        }
        // An empty or http-prefixed source is not uploaded. Only a local path goes to the audio
        // directory.
        if (voiceUrl.startsWith("http", true)) {
            uploadPhoto(headIcon)
        } else {
            OSSUploadUtil.uploadOss(mContext, voiceUrl, Constant.DIR_AUDIO,
                object : OSSUploadProgressCallback {

                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                        LogUtil.show("=======current=======" + current + "===========currentSize======"
                                + currentSize + "==========totalSize=======" + totalSize + "========" +
                                Thread.currentThread().name, this@UpdateUserInfoActivity)
                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "========" +
                                Thread.currentThread().name, this@UpdateUserInfoActivity)
                        // After success voiceSign holds the uploaded file name in place of the
                        // local path.
                        voiceSign = fileName
                        uploadPhoto(headIcon)
                    }

                    override fun onFail() {
                        LogUtil.show("========" + Thread.currentThread().name, this@UpdateUserInfoActivity)
                        // On failure the loading dialog is hidden and the chain stops, so no
                        // request is sent.
                        showDialogLoading(false)
                        showToast("上传语音失败")
                    }
                })
        }
    }

    //上传完头像
    private fun uploadPhoto(imageUrl: String) {
        // First step of the save chain. The head icon is uploaded only when needed, then
        // layout_photo_select.requestUploadPhoto continues it.
        showDialogLoading(true)
        //是否上传头像
        if (imageUrl.isEmpty()) {
            layout_photo_select.requestUploadPhoto(mContext)
            return
        }
        // A value starting with http, compared case-insensitively, is already remote and goes
        // straight to the wall upload.
        if (imageUrl.startsWith("http", true)) {
            layout_photo_select.requestUploadPhoto(mContext)
        } else {
            OSSUploadUtil.uploadOss(mContext, imageUrl, Constant.DIR_IMG,
                object : OSSUploadProgressCallback {

                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                        LogUtil.show("=======current=======" + current + "===========currentSize======"
                                + currentSize + "==========totalSize=======" + totalSize + "========" +
                                Thread.currentThread().name, this@UpdateUserInfoActivity)
                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "========" +
                                Thread.currentThread().name, this@UpdateUserInfoActivity)
                        // The uploaded file name replaces the local path, and requestUpdateData
                        // later sends it as headPortrait.
                        headIcon = fileName
                        layout_photo_select.requestUploadPhoto(mContext)
                    }

                    // A failed upload hides the loading dialog and stops the chain, so the wall
                    // uploads and the save request never run.
                    override fun onFail() {
                        LogUtil.show("========" + Thread.currentThread().name, this@UpdateUserInfoActivity)
                        showDialogLoading(false)
                        showToast("上传图片失败")
                    }
                })
        }
    }

    /**
     * Names chosen in the location picker. province and city are sent on save, each as null while
     * empty. The Jiguan set is filled only when showChoose runs with isJiguan true.
     */
    private var province = ""
    private var city = ""
    private var county = ""
    private var provinceJiguan = ""
    private var cityJiguan = ""
    private var countyJiguan = ""
    //按当前区县初始化地址选项位置
    private fun initAddressOption(countyName: String) {
        if (countyName.isNotEmpty()) {
            // The area data is loaded here on the calling thread, before the search starts on the
            // executor.
            OptionData.getAreaList(mContext)
            ExecutorObj.newExecutorService().execute(object : Runnable {
                override fun run() {
                    // The search walks province, then city, then county, comparing county names
                    // with the device's district. On the first match both index sets get the same
                    // i, j and k.
                    for (i in OptionData.areaList1.indices) {
                        val province = OptionData.areaList1[i]
                        for (j in province.child.indices) {
                            val city = province.child[j]
                            for (k in city.child.indices) {
                                val area = city.child[k]
                                if (area.name == countyName) {
                                    option1 = i
                                    option2 = j
                                    option3 = k

                                    option1Jiguan = i
                                    option2Jiguan = j
                                    option3Jiguan = k
                                    // Ends run at the first county with that name, so a name found
                                    // under two cities resolves to the first in list order.
                                    return
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    private fun showChoose(textView: TextView, title: String, isJiguan: Boolean = false) {
        AppUtil.hideInput(mContext)

        // The area lists are loaded before the picker reads areaList1 and areaList2. The third
        // wheel's list is passed as null.
        OptionData.getAreaList(mContext)
        // The wheel opens on one of the two stored index sets, chosen by isJiguan.
        PickerDialogUtil.initCityPickView(mContext, if (isJiguan) option1Jiguan else option1,
            if (isJiguan) option2Jiguan else option2, if (isJiguan) option3Jiguan else option3,
            OptionData.areaList1, OptionData.areaList2, null, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, optionsTwo: Int, option3: Int, optionNum: Int,
                    v: View?) {
                    // A pick stores the province name and city name together with the first two
                    // indexes. The row shows only the city name. The county index is not changed
                    // by a pick.
                    if (isJiguan) {
                        val city = OptionData.areaList2[options1][optionsTwo].name
                        provinceJiguan = OptionData.areaList1[options1].name
                        cityJiguan = OptionData.areaList2[options1][optionsTwo].name

                        textView.text = city
                        option1Jiguan = options1
                        option2Jiguan = optionsTwo
                    } else {
                        val city = OptionData.areaList2[options1][optionsTwo].name
                        province = OptionData.areaList1[options1].name
                        this@UpdateUserInfoActivity.city = OptionData.areaList2[options1][optionsTwo].name

                        textView.text = city
                        option1 = options1
                        option2 = optionsTwo
                    }
                }
            }, title, R.color.gray_3).show()
    }
}
