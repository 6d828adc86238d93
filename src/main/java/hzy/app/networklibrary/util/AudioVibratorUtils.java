/*
 * Plays the app's short sounds and an optional vibration. initPlayVoice builds a shared
 * single-stream SoundPool and a map from the TYPE_ constants to loaded sample IDs. playVoice posts
 * play to the main looper after 50 ms; if no pool exists yet, it builds one and waits for the
 * wanted sample to finish loading first. The two call tones skip the pool and use a freshly
 * created MediaPlayer, which stopVoice releases together with the pool before it rebuilds the
 * pool. All state is static and shared by every caller.
 */
package hzy.app.networklibrary.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import hzy.app.networklibrary.R;

import java.util.HashMap;

/**
 * 类描述：震动来了
 */
public class AudioVibratorUtils {
    /**
     * Set by the onLoadComplete of the requested sample and never cleared in this class, so only
     * that callback starts playback.
     */
    private static boolean isStartVoice;

    /**
     * 屏蔽频繁点击
     */
    private static long lastClickTime;
    private static final int MIN_DELAY_TIME = 1000;  // 两次点击间隔不能少于1000ms

    //刷新
    public static final int TYPE_REFRESH = 1;
    //拨打电话
    public static final int TYPE_AUDIO_VOICE_BODA = 2;
    //接听电话
    public static final int TYPE_AUDIO_VOICE_JIETING = 3;
    //新消息来了
    public static final int TYPE_XINXIAOXI_VOICE = 4;


    //判断是否频繁点击
    private static boolean isFastRecord() {
        // Compares with the previous call, then always moves lastClickTime, so each call is
        // measured from the one just before it. With an earlier call long before, calls at t,
        // t+600 and t+1500 ms return false, true and true, because the third is measured from
        // t+600.
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < MIN_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    //加载音频到SoundPool
    private static SoundPool soundPool;
    /**
     * Maps a TYPE_ constant to the sample ID that SoundPool.load returned; play looks the type up
     * here and skips playback when it has no entry.
     */
    private static HashMap<Integer, Integer> hashMap;

    public static void initPlayVoice(Context mContext) {
        if (soundPool == null) {
            // A pool of at most one stream means a new sound cuts off the one playing. The pool is
            // only built when none exists, so repeated calls reuse the samples already loaded.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            hashMap = new HashMap<>();
            hashMap.put(TYPE_REFRESH, soundPool.load(mContext, R.raw.refresh, 1));
            hashMap.put(TYPE_AUDIO_VOICE_BODA, soundPool.load(mContext, R.raw.boda_dianhua, 1));
            hashMap.put(TYPE_AUDIO_VOICE_JIETING, soundPool.load(mContext, R.raw.jieting_dianhua, 1));
            hashMap.put(TYPE_XINXIAOXI_VOICE, soundPool.load(mContext, R.raw.xinxiaoxi, 1));

        }
    }

    //播放音频
    public static void playVoice(final Context mContext,
                                 final boolean enableVoice,
                                 final int type,
                                 final boolean isVibrator,
                                 final boolean isLoop) {
        try {
            //拨打电话、接听电话由MediaPlayer播放
            if (type == TYPE_AUDIO_VOICE_BODA || type == TYPE_AUDIO_VOICE_JIETING) {

                // Call tones do not need the pool, so they are scheduled at once; play ignores the
                // pool and map for these two types.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        play(mContext, enableVoice, soundPool, type, hashMap, isVibrator, isLoop);
                    }
                }, 50);

            } else {//新消息另外的判断逻辑

                // SoundPool.load is asynchronous and playing a sample that has not loaded gives no
                // sound, so a freshly built pool waits for the load callback instead of posting
                // playback directly.
                if (soundPool == null) {
                    soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                    hashMap = new HashMap<>();
                    hashMap.put(TYPE_REFRESH, soundPool.load(mContext, R.raw.refresh, 1));
                    hashMap.put(TYPE_AUDIO_VOICE_BODA, soundPool.load(mContext, R.raw.boda_dianhua, 1));
                    hashMap.put(TYPE_AUDIO_VOICE_JIETING, soundPool.load(mContext, R.raw.jieting_dianhua, 1));
                    hashMap.put(TYPE_XINXIAOXI_VOICE, soundPool.load(mContext, R.raw.xinxiaoxi, 1));
                    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            // The callback fires once per loaded sample, four times here. Only the
                            // sample mapped to the requested type starts playback, and
                            // isStartVoice limits it to the first match.
                            Integer wantedId = hashMap.get(type);
                            if (!isStartVoice && wantedId != null && sampleId == wantedId) {
                                isStartVoice = true;
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        play(mContext, enableVoice, soundPool, type, hashMap, isVibrator, isLoop);
                                    }
                                }, 50);
                            }
                        }
                    });
                } else {
                    // An existing pool is taken as already loaded, so the sound is posted with the
                    // same 50 ms delay as the other paths.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            play(mContext, enableVoice, soundPool, type, hashMap, isVibrator, isLoop);
                        }
                    }, 50);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //停止语音
    public static void stopVoice(Context context) {
        // Releasing the pool also stops any looping sample. initPlayVoice then rebuilds it, so the
        // next playVoice takes the existing-pool path without waiting for a load callback.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        initPlayVoice(context);
    }

    //发出声音对象
    private static MediaPlayer mMediaPlayer;

    //播放音频
    private static void play(Context context,
                             boolean enableVoice,
                             SoundPool soundPool,
                             int type,
                             HashMap<Integer, Integer> hashMap,
                             boolean isVibrator,
                             boolean isLoop) {
        try {

            // A muted call returns before the vibration step too, so vibration happens only when
            // sound is enabled.
            if (!enableVoice) {
                return;
            }

            //拨打电话、接听电话
            if (type == TYPE_AUDIO_VOICE_BODA || type == TYPE_AUDIO_VOICE_JIETING) {

                // Any earlier MediaPlayer is stopped and released first, so only one call tone
                // plays at a time and a looping tone is not left running.
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }


                if (type == TYPE_AUDIO_VOICE_BODA) {
                    mMediaPlayer = MediaPlayer.create(context, R.raw.boda_dianhua);
                } else {
                    mMediaPlayer = MediaPlayer.create(context, R.raw.jieting_dianhua);
                }

                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setLooping(isLoop);
                mMediaPlayer.start();

            } else {

                Log.e("music", "play====type:" + type);

                Integer sourceId = hashMap.get(type);
                if (sourceId != null && soundPool != null) {
                    // Both channel volumes are 1, priority 1 and rate 1f. A loop value of -1
                    // repeats until the pool is released in stopVoice; 0 plays once.
                    soundPool.play(sourceId, 1, 1, 1, isLoop ? -1 : 0, 1f);
                }

            }

            if (isVibrator) {
                vibrator(context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //震动
    private static void vibrator(Context context) {
        // Vibrates for 500 ms, and only when the VIBRATE permission is granted; otherwise nothing
        // happens and no error is raised.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(500);
            }
        }
    }

}
