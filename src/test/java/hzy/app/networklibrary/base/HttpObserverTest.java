/*
 * Unit tests of how HttpObserver routes an answer or a failure. A recording subclass turns each
 * next and error call into a string in calls. Each test feeds onNext or onError directly, with no
 * request made, and then compares the whole list in order. The AboutUsActivity instance supplies
 * the string resources and is the activity from which the logout path starts its next screen.
 */
package hzy.app.networklibrary.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonParseException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import angel.hzy.app.AppHost;
import angel.hzy.app.R;
import angel.hzy.app.login.LoginLayoutSplashActivity;
import angel.hzy.app.mine.AboutUsActivity;
import hzy.app.networklibrary.util.SpUtil;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/** How HttpObserver hands each answer of the server on: the rule every request of the app rests on. */
@RunWith(RobolectricTestRunner.class)
public class HttpObserverTest {
    private final List<String> calls = new ArrayList<>();
    private BaseActivity activity;
    private HttpObserver<String> observer;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        activity = new AppHost().launch(AboutUsActivity.class);
        observer = new HttpObserver<String>(activity, true, null) {
            @Override
            public void next(BaseResponse<String> t) {
                calls.add("next " + t.getData());
            }

            @Override
            public void error(String errorInfo) {
                calls.add("error " + errorInfo);
            }
        };
    }

    /**
     * Every answer carries the data "d", so a call to next records "next d" and an error records
     * only the message that reaches it.
     */
    private static BaseResponse<String> answer(int status, String msg) {
        BaseResponse<String> r = new BaseResponse<>();
        r.setStatus(status);
        r.setMsg(msg);
        r.setData("d");
        return r;
    }

    @Test
    public void statusDecidesTheCallback() {
        observer.onNext(answer(200, ""));
        observer.onNext(answer(400, "验证码错误"));
        observer.onNext(answer(500, ""));
        observer.onNext(answer(500, "Version not supported"));
        // 200 goes to next and 400 passes its own message on; 500 with an empty message becomes
        // the fuwuqi_neibu_yichang_text resource, and 500 with "Version not supported" becomes the
        // prompt to install the newest app.
        assertEquals(List.of("next d", "error 验证码错误", "error " + activity.getString(R.string.fuwuqi_neibu_yichang_text),
                "error 请安装最新版APP"), calls);
    }

    @Test
    public void unauthorizedAnswerLogsOut() {
        // A 401 reports its message, clears the stored token to an empty string and starts
        // LoginLayoutSplashActivity from the activity.
        SpUtil.setToken(activity, "t1");
        observer.onNext(answer(401, "登录已失效"));
        assertEquals(List.of("error 登录已失效"), calls);
        assertEquals("", SpUtil.getToken(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginLayoutSplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void failuresBecomeMessages() {
        // Timeouts, JSON parse errors and other IO failures each map to their own string resource.
        observer.onError(new SocketTimeoutException());
        observer.onError(new JsonParseException("x"));
        observer.onError(new IOException());
        // An HTTP 404 with a plain body becomes the install prompt, while a 500 whose body is a
        // JSON answer passes that answer's msg on.
        observer.onError(new HttpException(Response.error(404, ResponseBody.create(MediaType.get("text/plain"), ""))));
        observer.onError(new HttpException(Response.error(500, ResponseBody.create(MediaType.get("application/json"), "{\"status\":500,\"msg\":\"忙\"}"))));
        assertEquals(List.of("error " + activity.getString(R.string.wangluo_buhao_text), "error " + activity.getString(R.string.json_geshi_cuowu_text),
                "error " + activity.getString(R.string.io_exception_text), "error 请安装最新版APP", "error 忙"), calls);
    }
}
