/*
 * Shows a preference screen of chip groups, range seek bars and pickers, and keeps its choices in
 * fields, adapter lists or the views themselves. initView wires every view first, creating each
 * chip adapter over an empty list, then calls initData, which shows the loading state and fills
 * every list with its fixed options, first entry preselected, and notifies the adapters already
 * attached. The seek bar listeners write rounded integers into the min and max fields. The area
 * picker writes province, city and county plus the three indices it reopens at, and the education
 * picker remembers its last index. initAddressOption computes the area picker's starting indices
 * on an executor thread.
 */
package angel.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.login.SelectXunzhaoListFragment

import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar

import hyz.app.gaodemaplibrary.OptionData

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.Area
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

import java.text.DecimalFormat
import java.util.ArrayList

/**
 * Opened through newInstance with no extras, so every starting value comes from the field
 * initializers, initListData and the clamping in initView.
 */
class PeiduiQingqiangActivity : AppBaseActivity() {

    /**
     * Looks up root_layout, so the layout returned by getLayoutId must contain a LinearLayout with
     * that id, or the typed lookup fails.
     */
    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Every lookup here needs the layout from getLayoutId to be inflated already; the chip
     * adapters are created before any list has items.
     */
    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            getMContext(),
            findViewById(R.id.view_temp_peidui),
            true
        )
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("配对倾向");

        //地址
        initAddressOption(getCityLocation(getMContext()))


        //创建Adapter
        mAdapterXingbie = initMainSelectRecyclerAdapter(
            findViewById(R.id.recycler_view_xingbie),
            mListXingbie,
            false,
            true
        )
        // This group and the other groups above the MBTI one pass isAllowMultiSelect=false and
        // isBixuan=true, so tapping the selected chip does nothing and tapping another moves the
        // single selection to it.
        mAdapterHunyin = initMainSelectRecyclerAdapter(
            findViewById(R.id.recycler_view_hunyin),
            mListHunyin,
            false,
            true
        )
        mAdapterXiaohai = initMainSelectRecyclerAdapter(
            findViewById(R.id.recycler_view_xiaohai),
            mListXiaohai,
            false,
            true
        )
        mAdapterHejiu = initMainSelectRecyclerAdapter(
            findViewById(R.id.recycler_view_hejiu),
            mListHejiu,
            false,
            true
        )
        mAdapterJianshen = initMainSelectRecyclerAdapter(
            findViewById(R.id.recycler_view_jianshen),
            mListJianshen,
            false,
            true
        )
        mAdapterChouyan = initMainSelectRecyclerAdapter(
            findViewById(R.id.recycler_view_chouyan),
            mListChouyan,
            false,
            true
        )
        // From here on the groups pass isAllowMultiSelect=true and isBixuan=false, so each tap
        // flips one chip on its own and a group can end with none selected; initListData still
        // preselects the first entry.
        mAdapterMbti = initMainSelectRecyclerAdapter(
            findViewById(R.id.recycler_view_mbti),
            mListMbti,
            true,
            false
        )
        mAdapterXingxiu = initMainSelectRecyclerAdapter(
            findViewById(R.id.recycler_view_xingxiu),
            mListXingxiu,
            true,
            false
        )
        mAdapterXingzuoTaiyang = initMainSelectRecyclerAdapter(
            findViewById(R.id.recycler_view_xingzuo_taiyang),
            mListXingzuoTaiyang,
            true,
            false
        )
        mAdapterXingzuoYueliang = initMainSelectRecyclerAdapter(
            findViewById(R.id.recycler_view_xingzuo_yueliang),
            mListXingzuoYueliang,
            true,
            false
        )


        findViewById<TextViewApp>(R.id.confirm_text).setEnabled(true)
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Returns early when AppUtil.isFastClick() is true, so a rapid repeat tap runs
                // nothing.
                if (AppUtil.isFastClick()) {
                    return;
                }
            }
        })
        findViewById<LayoutTextWithContent>(R.id.xunzhao_guanxi)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return;
                    }
                    // A new dialog is created on each tap; its confirm callback ignores both beans
                    // and only writes the tips string into the xunzhao_guanxi row.
                    var selectXunzhaoListFragment =
                        SelectXunzhaoListFragment.newInstance();
                    selectXunzhaoListFragment.setMOnDismissListener(object :
                        BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick(
                            position1: BaseDataBean,
                            position2: BaseDataBean,
                            tips: String
                        ) {

                            findViewById<LayoutTextWithContent>(R.id.xunzhao_guanxi).setContentStr(
                                tips
                            )
                        }
                    })
                    // Shown on the activity's support fragment manager, tagged with the fragment's
                    // class name.
                    selectXunzhaoListFragment.show(
                        getMContext().supportFragmentManager,
                        SelectXunzhaoListFragment::class.java.getName()
                    )

                }
            });

        findViewById<LayoutTextWithContent>(R.id.dingwei_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return;
                    }
                    // Passes the row's content TextView so showChoose can write the joined area
                    // text straight into it.
                    showChoose(findViewById<LayoutTextWithContent>(R.id.dingwei_text).getContentText(), "选择定位");
                }
            });
        findViewById<LayoutTextWithContent>(R.id.xueli_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return;
                    }
                    // Passes the row's content TextView so the education picker's callback can
                    // write the chosen label into it.
                    changenXueli(findViewById<LayoutTextWithContent>(R.id.xueli_text).getContentText());
                }
            });
        // This flag lives only in the view's selected state: it starts false and each tap flips
        // it; no field mirrors it.
        findViewById<ImageView>(R.id.zaixian_tip_img).setSelected(false);
        findViewById<ImageView>(R.id.zaixian_tip_img)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    findViewById<ImageView>(R.id.zaixian_tip_img)
                        .setSelected(!findViewById<ImageView>(R.id.zaixian_tip_img).isSelected())
                }
            });
        //年龄范围
        findViewById<RangeSeekBar>(R.id.range_seek_bar)?.setRange(16f, 70f);
        // Clamps the stored bounds into the bar's 16..70 range before setProgress. With the
        // defaults, 20 and 40, nothing changes, while a stored ageMax of 80 would become 70.
        // ageMin is bounded only from below and ageMax on both sides.
        ageMin = ageMin.coerceAtLeast(16f.toInt());
        ageMax =
            ageMax.coerceAtMost(70f.toInt()).coerceAtLeast(16f.toInt());
        findViewById<RangeSeekBar>(R.id.range_seek_bar)?.setProgress(ageMin.toFloat(), ageMax.toFloat());
        findViewById<RangeSeekBar>(R.id.range_seek_bar)?.setIndicatorTextDecimalFormat("0岁");
        // One formatter is shared by every listener. Pattern 0 rounds to a whole number using
        // DecimalFormat's default half-even rounding, so 20.4 gives 20, 20.5 gives 20 and 21.5
        // gives 22, before toInt parses the text.
        val df = DecimalFormat("0")
        findViewById<RangeSeekBar>(R.id.range_seek_bar)?.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                LogUtil.show("onStartTrackingTouch isLeft:" + isLeft, "RangeSeekbar");
            }

            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                LogUtil.show(
                    "onRangeChanged  leftValue:$leftValue  rightValue:$rightValue  isFromUser:$isFromUser",
                    "RangeSeekbar"
                );
                // Both fields are overwritten with the two thumbs' rounded values whatever
                // isFromUser says.
                ageMin = df.format(leftValue.toDouble()).toInt();
                ageMax = df.format(rightValue.toDouble()).toInt();
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                LogUtil.show("onStopTrackingTouch isLeft:" + isLeft, "RangeSeekbar");
            }
        })
        //距离
        findViewById<RangeSeekBar>(R.id.range_seek_bar_juli).setRange(1f, 300f);
        // This bar holds a single value: distance is clamped into 1..300, so the default 50 stays
        // 50, and it is set as the only progress value.
        distance = distance.coerceAtMost(300f.toInt()).coerceAtLeast(1f.toInt());
        findViewById<RangeSeekBar>(R.id.range_seek_bar_juli).setProgress(distance.toFloat());
        findViewById<RangeSeekBar>(R.id.range_seek_bar_juli)?.setIndicatorTextDecimalFormat("0km");
        findViewById<RangeSeekBar>(R.id.range_seek_bar_juli)?.setOnRangeChangedListener(object :
            OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                Log.w("RangeSeekbar", "onStartTrackingTouch isLeft:" + isLeft)
            }

            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                Log.w(
                    "RangeSeekbar",
                    "onRangeChanged  leftValue:$leftValue  rightValue:$rightValue  isFromUser:$isFromUser"
                )
                // Only leftValue is read; rightValue plays no part for this bar.
                distance = df.format(leftValue.toDouble()).toInt();

            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                Log.w("RangeSeekbar", "onStopTrackingTouch isLeft:" + isLeft)
            }
        })

        //身高范围
        findViewById<RangeSeekBar>(R.id.range_seek_bar_shengao)?.setRange(100f, 200f);
        // Height bounds are clamped into 100..200 the same way; the defaults 170 and 185 pass
        // unchanged, and a stored shengaoMax of 210 would become 200.
        shengaoMin = shengaoMin.coerceAtLeast(100f.toInt());
        shengaoMax =
            shengaoMax.coerceAtMost(200f.toInt()).coerceAtLeast(100f.toInt());
        findViewById<RangeSeekBar>(R.id.range_seek_bar_shengao)?.setProgress(
            shengaoMin.toFloat(),
            shengaoMax.toFloat()
        );
        findViewById<RangeSeekBar>(R.id.range_seek_bar_shengao)?.setIndicatorTextDecimalFormat("0cm");
        findViewById<RangeSeekBar>(R.id.range_seek_bar_shengao)?.setOnRangeChangedListener(object :
            OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                LogUtil.show("onStartTrackingTouch isLeft:" + isLeft, "RangeSeekbar");
            }

            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                LogUtil.show(
                    "onRangeChanged  leftValue:$leftValue  rightValue:$rightValue  isFromUser:$isFromUser",
                    "RangeSeekbar"
                );
                // Same rounding as the age bar: a drag that reports 172.6 stores 173.
                shengaoMin = df.format(leftValue.toDouble()).toInt();
                shengaoMax = df.format(rightValue.toDouble()).toInt();
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                LogUtil.show("onStopTrackingTouch isLeft:" + isLeft, "RangeSeekbar");
            }
        })

        //体重
        findViewById<RangeSeekBar>(R.id.range_seek_bar_tizhong)?.setRange(30f, 150f);
        // Weight bounds are clamped into 30..150; the defaults 50 and 70 pass unchanged, and only
        // tizhongMax is also capped from above.
        tizhongMin = tizhongMin.coerceAtLeast(30f.toInt());
        tizhongMax =
            tizhongMax.coerceAtMost(150f.toInt()).coerceAtLeast(30f.toInt());

        findViewById<RangeSeekBar>(R.id.range_seek_bar_tizhong)?.setProgress(
            tizhongMin.toFloat(),
            tizhongMax.toFloat()
        );
        findViewById<RangeSeekBar>(R.id.range_seek_bar_tizhong)?.setIndicatorTextDecimalFormat("0kg");
        findViewById<RangeSeekBar>(R.id.range_seek_bar_tizhong)?.setOnRangeChangedListener(object :
            OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                LogUtil.show("onStartTrackingTouch isLeft:" + isLeft, "RangeSeekbar");
            }

            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                LogUtil.show(
                    "onRangeChanged  leftValue:$leftValue  rightValue:$rightValue  isFromUser:$isFromUser",
                    "RangeSeekbar"
                );
                tizhongMin = df.format(leftValue.toDouble()).toInt();
                tizhongMax = df.format(rightValue.toDouble()).toInt();
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                LogUtil.show("onStopTrackingTouch isLeft:" + isLeft, "RangeSeekbar");
            }
        })

        //分数范围
        findViewById<RangeSeekBar>(R.id.range_seek_bar_fenshu)?.setRange(1f, 100f);
        // Bounds are clamped into 1..100; the default fenshuMax of 100 sits exactly on the upper
        // end of the range.
        fenshuMin = fenshuMin.coerceAtLeast(1f.toInt());
        fenshuMax =
            fenshuMax.coerceAtMost(100f.toInt()).coerceAtLeast(1f.toInt());

        findViewById<RangeSeekBar>(R.id.range_seek_bar_fenshu)?.setProgress(
            fenshuMin.toFloat(),
            fenshuMax.toFloat()
        );
        // Pattern 0 shows the bare number with no unit suffix, unlike the other four bars.
        findViewById<RangeSeekBar>(R.id.range_seek_bar_fenshu)?.setIndicatorTextDecimalFormat(
            "0"
        );
        findViewById<RangeSeekBar>(R.id.range_seek_bar_fenshu)?.setOnRangeChangedListener(object :
            OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                LogUtil.show("onStartTrackingTouch isLeft:" + isLeft, "RangeSeekbar");
            }

            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                LogUtil.show(
                    "onRangeChanged  leftValue:$leftValue  rightValue:$rightValue  isFromUser:$isFromUser",
                    "RangeSeekbar"
                );
                fenshuMin = df.format(leftValue.toDouble()).toInt();
                fenshuMax = df.format(rightValue.toDouble()).toInt();
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                LogUtil.show("onStopTrackingTouch isLeft:" + isLeft, "RangeSeekbar");
            }
        });


        // Must run after the adapters exist. initListData refills the lists in place and notifies
        // each adapter only when it is non-null, so calling it earlier would fill the lists
        // without telling the adapters.
        initData();

    }

    /**
     * Shows the loading state and then builds the data; retry repeats the same two steps.
     */
    private fun initData() {
        showEmptyLoading();
        requestData();
    }

    /**
     * Because requestData rebuilds every chip list, a retry also resets all chip selections to the
     * first entry of each group.
     */
    override fun retry() {
        showEmptyLoading();
        requestData();
    }

    /**
     * Fills the chip lists locally first, then hands the activity to
     * BaseRequestUtil.nextInfoCommon with a null third argument.
     */
    private fun requestData() {

        initListData();
        BaseRequestUtil.nextInfoCommon(
            getMContext(),
            this,
            null
        );
    }

    private fun initViewData(bean: DataInfoBean) {
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Indices of the area picker's three levels. initAddressOption seeds them, and each
     * confirmation in showChoose updates them so the picker reopens on the last choice. They stay
     * 0 when no name matches.
     */
    private var option1 = 0;
    private var option2 = 0
    private var option3 = 0
    /**
     * Index the education picker opens at; it is set to 3 when the list is first filled and
     * afterwards follows the last pick.
     */
    private var optionXueli = 0
    /**
     * Does nothing for an empty string. Otherwise it loads area data through
     * OptionData.getAreaList on the calling thread, then searches on an executor thread. Each
     * top-level entry, each of its children and each grandchild is visited, and the grandchild's
     * name is compared with the argument. The first match stores i, z and k, and isBreak ends all
     * three loops. Example: a match at getAreaList1()[0].child[2].child[1] stores option1=0,
     * option2=2 and option3=1.
     */
    private fun initAddressOption(province: String) {
        if (province.length > 0) {
            OptionData.getAreaList(getMContext());
            ExecutorObj.newExecutorService().execute(Runnable {
                var isBreak = false;
                for (i in 0 until OptionData.getAreaList1().size) {
                    if (isBreak) {
                        break;
                    }
                    val area = OptionData.getAreaList1().get(i)
                    for (z in 0 until area.getChild().size) {
                        if (isBreak) {
                            break;
                        }
                        val area1 = area.getChild().get(z)
                        for (k in 0 until area1.getChild().size) {
                            if (isBreak) {
                                break;
                            }
                            val area2 = area1.getChild().get(k)
                            // Only the third level is compared, by exact string equality; names at
                            // the first two levels are never tested against the argument.
                            if (area2.getName() == province) {
                                isBreak = true;
                                option1 = i;
                                option2 = z;
                                option3 = k;
                            }

                        }

                    }

                }
            })

        }

    }

    /**
     * Opens the three-level area picker at option1..option3 over OptionData's three lists. On
     * confirmation it reads the names at the chosen positions and writes the joined text into the
     * given TextView.
     */
    private fun showChoose(textView: TextView, title: String) {
        AppUtil.hideInput(getMContext())
        OptionData.getAreaList(getMContext())
        // The as casts require OptionData's lists to be ArrayList instances at runtime; otherwise
        // they throw ClassCastException before the picker opens.
        PickerDialogUtil.initCityPickView(
            getMContext(), option1, option2, option3,
            OptionData.getAreaList1() as ArrayList<Area>,
            OptionData.getAreaList2() as ArrayList<ArrayList<Area>>,
            OptionData.getAreaList3() as ArrayList<ArrayList<ArrayList<Area>>>,
            object :
                OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(
                    options1: Int,
                    option2: Int,
                    options3: Int,
                    v: Int,
                    data: View
                ) {
                    //返回的分别是三个级别的选中位置

                    val item1 = OptionData.getAreaList1().get(options1).getName();
                    // getAreaList2 is indexed by the first-level position and then the second;
                    // getAreaList3 is indexed by all three positions, in the same order the picker
                    // reports them.
                    val item2 = OptionData.getAreaList2().get(options1).get(option2)
                        .getName();
                    val item3 =
                        OptionData.getAreaList3().get(options1).get(option2).get(options3)
                            .getName();

                    // Example: picks named A, B and C give the text A-B-C, and province, city and
                    // county become A, B and C.
                    val text = item1 + "-" + item2 + "-" + item3;
                    province = OptionData.getAreaList1().get(options1).getName()
                    city =
                        OptionData.getAreaList2().get(options1).get(option2).getName();
                    county =
                        OptionData.getAreaList3().get(options1).get(option2).get(options3)
                            .getName();

                    textView.setText(text);
                    // The callback's second parameter is named option2, which shadows the field,
                    // so all three fields are written through this@PeiduiQingqiangActivity.
                    this@PeiduiQingqiangActivity.option1 = options1
                    this@PeiduiQingqiangActivity.option2 = option2
                    this@PeiduiQingqiangActivity.option3 = options3
                }
            }, title, R.color.gray_3
        ).show()
    }

    /**
     * Opens a single-column picker over the education labels and writes the chosen label into the
     * given TextView.
     */
    private fun changenXueli(textView: TextView) {
        AppUtil.hideInput(getMContext());
        // The list is filled only on the first call. Later calls reuse it, so optionXueli is
        // forced to 3, the fourth label, just once and afterwards keeps the last pick.
        if (mListnXueli.isEmpty()) {
            optionXueli = 3;
            mListnXueli.add("中专")
            mListnXueli.add("高中")
            mListnXueli.add("大专")
            mListnXueli.add("本科")
            mListnXueli.add("硕士")
            mListnXueli.add("博士")
            mListnXueli.add("不限")

        }

        PickerDialogUtil.initStringPickerView(
            getMContext(),
            optionXueli,
            mListnXueli!!,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(
                    options1: Int,
                    option2: Int,
                    options3: Int,
                    v: Int,
                    data: View
                ) {
                    textView.setText(if (mListnXueli.get(options1) == "不选") "" else mListnXueli.get(
                        options1
                    ))
                    // Storing the index makes the next open start on this entry.
                    optionXueli = options1;
                }
            }, "选择学历", R.color.black).show()
    }

    companion object {
        /**
         * Starts the activity with a bare intent. No FLAG_ACTIVITY_NEW_TASK is added, so the
         * Context passed in should be an Activity.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, PeiduiQingqiangActivity::class.java);
            mContext.startActivity(intent);

        }

    }

    /**
     * These bounds are the seek bars' starting values. initView clamps them into each bar's range,
     * and the listeners overwrite them with rounded integers.
     */
    private var ageMin: Int = 20
    private var ageMax: Int = 40
    private var distance: Int = 50
    private var shengaoMin: Int = 170
    private var shengaoMax: Int = 185
    private var tizhongMin: Int = 50
    private var tizhongMax: Int = 70
    private var fenshuMin: Int = 60
    private var fenshuMax: Int = 100

    /**
     * Names at the three levels last confirmed in the area picker; empty until the first
     * confirmation.
     */
    private var province = "";
    private var city = "";
    private var county = "";
    /**
     * Education labels, seven in all, filled lazily by changenXueli and never cleared.
     */
    private val mListnXueli = ArrayList<String>();


    /**
     * One adapter per chip group. Each stays null until initView creates it, which is why
     * initListData checks each one before notifying.
     */
    private var mAdapterXingbie: BaseRecyclerAdapter<KindInfoBean?>? = null
    private var mAdapterHunyin: BaseRecyclerAdapter<KindInfoBean?>? = null
    private var mAdapterXiaohai: BaseRecyclerAdapter<KindInfoBean?>? = null
    private var mAdapterHejiu: BaseRecyclerAdapter<KindInfoBean?>? = null
    private var mAdapterJianshen: BaseRecyclerAdapter<KindInfoBean?>? = null
    private var mAdapterChouyan: BaseRecyclerAdapter<KindInfoBean?>? = null
    private var mAdapterMbti: BaseRecyclerAdapter<KindInfoBean?>? = null
    private var mAdapterXingxiu: BaseRecyclerAdapter<KindInfoBean?>? = null
    private var mAdapterXingzuoTaiyang: BaseRecyclerAdapter<KindInfoBean?>? =
        null
    private var mAdapterXingzuoYueliang: BaseRecyclerAdapter<KindInfoBean?>? =
        null

    /**
     * These lists are handed to the adapters by reference. initListData clears and refills them in
     * place, so replacing a list object would leave its adapter showing the old one.
     */
    private val mListXingbie = ArrayList<KindInfoBean?>()
    private val mListHunyin = ArrayList<KindInfoBean?>()
    private val mListXiaohai = ArrayList<KindInfoBean?>()
    private val mListHejiu = ArrayList<KindInfoBean?>()
    private val mListJianshen = ArrayList<KindInfoBean?>()
    private val mListChouyan = ArrayList<KindInfoBean?>()
    private val mListMbti = ArrayList<KindInfoBean?>()
    private val mListXingxiu = ArrayList<KindInfoBean?>()
    private val mListXingzuoTaiyang = ArrayList<KindInfoBean?>()
    private val mListXingzuoYueliang = ArrayList<KindInfoBean?>()

    /**
     * Rebuilds every chip group from a fixed array: one new KindInfoBean per label, only index 0
     * selected, then notifies that group's adapter if it exists. Example: the first group gets
     * three beans, the first selected and the other two not. Calling it again discards any
     * selection the user made.
     */
    private fun initListData() {
        val xingbie = arrayOf("男性", "女性", "不限")
        mListXingbie.clear()
        for (i in xingbie.indices) {
            val bean = KindInfoBean()
            bean.isSelectBase = i == 0
            bean.name = xingbie.get(i)
            mListXingbie.add(bean)
        }
        if (mAdapterXingbie != null) {
            mAdapterXingbie!!.notifyDataSetChanged()
        }
        val hunyin = arrayOf("无", "有", "不限")
        mListHunyin.clear()
        for (i in hunyin.indices) {
            val bean = KindInfoBean()
            bean.isSelectBase = i == 0
            bean.name = hunyin.get(i)
            mListHunyin.add(bean)
        }
        if (mAdapterHunyin != null) {
            mAdapterHunyin!!.notifyDataSetChanged()
        }

        val xiaohai = arrayOf("无", "有", "不限")
        mListXiaohai.clear()
        for (i in xiaohai.indices) {
            val bean = KindInfoBean()
            bean.isSelectBase = i == 0
            bean.name = xiaohai.get(i)
            mListXiaohai.add(bean)
        }
        if (mAdapterXiaohai != null) {
            mAdapterXiaohai!!.notifyDataSetChanged()
        }
        val hejiu = arrayOf("不", "偶尔", "经常", "不限")
        mListHejiu.clear()
        for (i in hejiu.indices) {
            val bean = KindInfoBean()
            bean.isSelectBase = i == 0
            bean.name = hejiu.get(i)
            mListHejiu.add(bean)
        }
        if (mAdapterHejiu != null) {
            mAdapterHejiu!!.notifyDataSetChanged()
        }
        val jianshen = arrayOf("不", "偶尔", "经常", "不限")
        mListJianshen.clear()
        for (i in jianshen.indices) {
            val bean = KindInfoBean()
            bean.isSelectBase = i == 0
            bean.name = jianshen.get(i)
            mListJianshen.add(bean)
        }
        if (mAdapterJianshen != null) {
            mAdapterJianshen!!.notifyDataSetChanged()
        }

        val chouyan = arrayOf("不", "偶尔", "经常", "不限")
        mListChouyan.clear()
        for (i in chouyan.indices) {
            val bean = KindInfoBean()
            bean.isSelectBase = i == 0
            bean.name = chouyan.get(i)
            mListChouyan.add(bean)
        }
        if (mAdapterChouyan != null) {
            mAdapterChouyan!!.notifyDataSetChanged()
        }

        // Sixteen labels, which fill four full rows in the 4-column grid.
        val mbti = arrayOf(
            "ISTJ",
            "ISFJ",
            "INFJ",
            "INTJ",
            "ISTP",
            "ISFP",
            "INFP",
            "INTP",
            "ESTP",
            "ESFP",
            "ENFP",
            "ENTP",
            "ESTJ",
            "ESFJ",
            "ENFJ",
            "ENTJ"
        )
        mListMbti.clear()
        for (i in mbti.indices) {
            val bean = KindInfoBean()
            bean.isSelectBase = i == 0
            bean.name = mbti.get(i)
            mListMbti.add(bean)
        }
        if (mAdapterMbti != null) {
            mAdapterMbti!!.notifyDataSetChanged()
        }

        // Six labels, so the 4-column grid shows a full row of four and a second row of two.
        val xingxiu =
            arrayOf("命之星", "业胎", "安坏", "危成", "荣亲", "友衰")
        mListXingxiu.clear()
        for (i in xingxiu.indices) {
            val bean = KindInfoBean()
            bean.isSelectBase = i == 0
            bean.name = xingxiu.get(i)
            mListXingxiu.add(bean)
        }
        if (mAdapterXingxiu != null) {
            mAdapterXingxiu!!.notifyDataSetChanged()
        }


        // Twelve labels fill exactly three rows of four.
        val xingzuoTaiyang = arrayOf(
            "白羊座",
            "金牛座",
            "双子座",
            "巨蟹座",
            "狮子座",
            "处女座",
            "天秤座",
            "天蝎座",
            "射手座",
            "摩羯座",
            "水瓶座",
            "双鱼座"
        )
        mListXingzuoTaiyang.clear()
        for (i in xingzuoTaiyang.indices) {
            val bean = KindInfoBean()
            bean.isSelectBase = i == 0
            bean.name = xingzuoTaiyang.get(i)
            mListXingzuoTaiyang.add(bean)
        }
        if (mAdapterXingzuoTaiyang != null) {
            mAdapterXingzuoTaiyang!!.notifyDataSetChanged()
        }

        // Same twelve labels as the previous group but separate beans in a separate list, so the
        // two groups select independently.
        val xingzuoYueliang = arrayOf(
            "白羊座",
            "金牛座",
            "双子座",
            "巨蟹座",
            "狮子座",
            "处女座",
            "天秤座",
            "天蝎座",
            "射手座",
            "摩羯座",
            "水瓶座",
            "双鱼座",
        )
        mListXingzuoYueliang.clear()
        for (i in xingzuoYueliang.indices) {
            val bean = KindInfoBean()
            bean.isSelectBase = i == 0
            bean.name = xingzuoYueliang.get(i)
            mListXingzuoYueliang.add(bean)
        }
        if (mAdapterXingzuoYueliang != null) {
            mAdapterXingzuoYueliang!!.notifyDataSetChanged()
        }
    }

    /**
     * 初始化选择列表
     */
    private fun initMainSelectRecyclerAdapter(
        mRecyclerView: RecyclerView,
        mList: ArrayList<KindInfoBean?>,
        isAllowMultiSelect: Boolean,
        isBixuan: Boolean
    ): BaseRecyclerAdapter<KindInfoBean?> {

        // Sets up one chip group. The RecyclerView gets 12dp side padding that is not clipped, a
        // 4-column vertical grid and an adapter over mList. Each tap changes isSelectBase on beans
        // in mList and then redraws the whole group.
        mRecyclerView.setNestedScrollingEnabled(false)
        mRecyclerView.setClipToPadding(false)
        mRecyclerView.setPadding(
            AppUtil.dp2px(12f),
            0,
            AppUtil.dp2px(12f),
            0
        )

        // Binds each item by setting the label text and mirroring isSelectBase into the
        // TextViewApp's selected state; the click listener below is the only place that changes
        // that flag.
        val adapter: BaseRecyclerAdapter<KindInfoBean?> =
            object : BaseRecyclerAdapter<KindInfoBean?>(
                R.layout.mine_item_peidui_tip_list,
                mList
            ) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val view = holder.itemView
                        // Reads from mList, the same list the adapter was built on. A null entry
                        // would throw at bean!!, and initListData only adds non-null beans.
                        val bean: KindInfoBean? = mList.get(position)

                        view.findViewById<TextViewApp>(R.id.peidui_tip_text)
                            .setText(bean!!.name)
                        view.findViewById<TextViewApp>(R.id.peidui_tip_text)
                            .setSelected(bean.isSelectBase)

                    }

                }
            }
        //点击事件回调
        adapter.setOnItemClickListener(object :
            BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val bean = mList.get(position)
                // Multi-select branch. Without isBixuan each tap flips only the tapped chip, so
                // the count of selected chips can reach zero.
                if (isAllowMultiSelect) {
                    if (!isBixuan) {
                        bean!!.isSelectBase = !bean.isSelectBase
                        adapter.notifyDataSetChanged()
                    } else {
                        // With isBixuan the selected chips are counted first. Example: one chip is
                        // selected and tapped, so selectNum is 1 and it is already selected, and
                        // the method returns with it still on; tapping an unselected chip then
                        // selects it, making two. With two or more selected, any tap toggles, so
                        // this path never drops the count below one.
                        var selectNum = 0;
                        for (xingbie in mList) {
                            if (xingbie!!.isSelectBase) {
                                selectNum++;
                            }
                        }
                        if (selectNum <= 1) {
                            if (bean!!.isSelectBase) {
                                return
                            }
                            bean.isSelectBase = true;
                        } else {
                            bean!!.isSelectBase = !bean.isSelectBase
                        }
                        adapter.notifyDataSetChanged()
                    }

                } else {
                    // Single-select branch. Tapping the already-selected chip does nothing when
                    // isBixuan is true and clears it when false. Tapping another chip clears every
                    // bean and then selects the tapped one, so at most one stays selected.
                    if (bean!!.isSelectBase) {
                        if (!isBixuan) {
                            bean.isSelectBase = false
                            adapter.notifyDataSetChanged()
                        }
                        return
                    }
                    for (reportBean in mList) {
                        reportBean!!.isSelectBase = false
                    }
                    bean.isSelectBase = true
                    adapter.notifyDataSetChanged()
                }


            }
        }
        )
        // Four chips per row; the orientation set on the next line makes rows stack vertically.
        val manager = GridLayoutManager(getMContext(), 4)

        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator =
            mRecyclerView.getItemAnimator()
        // Zero change duration makes chips redraw their new selection without a change animation.
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0)
        }
        mRecyclerView.setLayoutManager(manager)
        mRecyclerView.setAdapter(adapter)
        return adapter;
    }

    private fun requestUpdateData() {


    }

    /**
     * Layout inflated for this screen; it must contain every view id that initView looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.mine_activity_peidui_qingxiang
    }
}
