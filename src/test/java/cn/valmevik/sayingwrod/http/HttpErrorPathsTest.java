/*
 * Drives LoginPresenter's guest login against answers each test chooses, and the speech
 * recognizer's token fetch against a refused answer, then reads what reached a recording view.
 * Each login builds a presenter and attaches a proxy view whose unhandled calls are appended to
 * the shared calls list as "name" or "name:arg". It then replaces the presenter's private api with
 * a proxy that answers login with the given observable and forwards every other call to the real
 * Api. Assertions poll with Screens.waitUntil because answers arrive asynchronously.
 */
package cn.valmevik.sayingwrod.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.alitts.AliSTTxtManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.mvp.contract.LoginContract;
import cn.valmevik.sayingwrod.mvp.presenter.LoginPresenter;
import cn.valmevik.sayingwrod.ui.LoginLogic;

import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The login request's failure paths as LoginPresenter meets them: the device-limit status, a
 * refused status, an http failure mapped by ExceptionHandler, and a view detached before the answer;
 * and a refused speech token as the teleprompter's recognizer (AliSTTxtManager) meets it.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpErrorPathsTest {

    /**
     * Log of the view proxy's and recognizer callback's calls; it is an instance field, and JUnit
     * makes a new instance per test, so each test starts with an empty log.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Returned as the view's context, so the contact dialog lands in this activity's fragment
     * manager, where the device-limit test looks it up.
     */
    private FragmentActivity activity;

    @BeforeClass
    public static void server() {
        // Runs once for the class, so every call that the proxies forward to the real Api reaches
        // the same local server.
        TestServer.start();
    }

    @Before
    public void loggedOut() {
        // Starts each test logged out, so the later checks that isLogin() stays false prove the
        // failure path logged no one in.
        LoginLogic.clearLoginData();
        // A fresh activity per test, so a dialog left by one test can't satisfy another's fragment
        // lookup.
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    @Test
    public void deviceLimitOpensTheContactDialogNamingTheAccount() throws Exception {
        UserBean user = new UserBean();
        user.setId(42);
        // Status -3055 with a user of id 42: the expected outcome is the contact dialog carrying
        // the message and that id.
        login(Observable.just(answer("-3055", "登录设备已达上限", user)));
        assertTrue(Screens.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog_Contact_confirm") != null, 5000));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_Contact_confirm");
        // Joins every text in the dialog window with |, so one contains check sees the message and
        // the "(ID:42)" text, and the joined string doubles as the failure message.
        String shown = String.join("|", Screens.texts(dialog.getDialog().getWindow().getDecorView()));
        assertTrue(shown, shown.contains("登录设备已达上限"));
        assertTrue(shown, shown.contains("(ID:42)"));
        // The dialog takes the place of the error callback: no recorded call may start with
        // showError.
        assertFalse(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("showError")));
        assertFalse(LoginLogic.isLogin());
    }

    @Test
    public void refusedLoginShowsTheServersMessage() throws Exception {
        // Status -1 is expected to reach the view as showError with the server's msg, recorded as
        // "showError:验证码错误".
        login(Observable.just(answer("-1", "验证码错误", null)));
        assertTrue(Screens.waitUntil(() -> calls.contains("showError:验证码错误"), 5000));
        assertFalse(LoginLogic.isLogin());
    }

    @Test
    public void httpFailureShowsExceptionHandlersText() throws Exception {
        // A 401 with an empty plain-text body, wrapped in retrofit's HttpException so it arrives
        // as a stream error, not as a status in a body.
        Response<Object> unauthorized = Response.error(401, ResponseBody.create(MediaType.parse("text/plain"), ""));
        login(Observable.error(new HttpException(unauthorized)));
        // Read from the string resources, so the expectation follows R.string.error_401 whatever
        // its wording.
        String expected = "showError:" + App.instance.getString(R.string.error_401);
        assertTrue(calls.toString(), Screens.waitUntil(() -> calls.contains(expected), 5000));
    }

    @Test
    public void viewDetachedBeforeTheAnswerGetsNoCallback() throws Exception {
        // Never emits by itself, holding the request open until the test emits.
        PublishSubject<BaseResponse<UserBean>> pending = PublishSubject.create();
        LoginPresenter presenter = login(pending);
        // Waits until the presenter has subscribed, so the detach below meets a live subscription.
        assertTrue(Screens.waitUntil(pending::hasObservers, 5000));
        presenter.dettachView();
        // Drops calls made up to the detach, so only callbacks after it are counted.
        calls.clear();
        // Detaching must dispose the subscription, leaving the subject with no observers.
        assertFalse(pending.hasObservers());
        UserBean user = new UserBean();
        user.setId(7);
        pending.onNext(answer("1", "", user));
        // Gives any stray delivery 300 ms to show up before checking that nothing was recorded and
        // no one is logged in.
        Screens.pause(300);
        assertEquals(new ArrayList<String>(), calls);
        assertFalse(LoginLogic.isLogin());
    }

    @Test
    public void refusedSpeechTokenReachesTheRecognizerAsAnError() {
        // Kept to forward the proxy's other methods to and to restore afterwards.
        Api real = HttpManager.getInstance().provideApi();
        // HttpManager's api is shared by the whole process; only fetchAliTTSToken is answered,
        // with status -1, and the finally block puts the real one back.
        HttpManager.getInstance().api = (Api) Proxy.newProxyInstance(Api.class.getClassLoader(), new Class<?>[]{Api.class},
                (proxy, method, args) -> method.getName().equals("fetchAliTTSToken") ? Observable.just(answer("-1", "令牌已停用", null)) : method.invoke(real, args));
        try {
            AliSTTxtManager recognizer = new AliSTTxtManager((INativeNuiCallback) Proxy.newProxyInstance(INativeNuiCallback.class.getClassLoader(),
                    new Class<?>[]{INativeNuiCallback.class}, (proxy, method, args) -> {
                        calls.add(method.getName() + ":" + args[0]);
                        // A proxy returning null for an int-returning method would throw on
                        // unboxing, so such methods answer 0.
                        return method.getReturnType() == int.class ? 0 : null;
                    }));
            // The refused token is expected to arrive as onNuiEventCallback with EVENT_ASR_ERROR
            // as its first argument.
            assertTrue(calls.toString(), Screens.waitUntil(() -> calls.contains("onNuiEventCallback:" + Constants.NuiEvent.EVENT_ASR_ERROR), 5000));
            recognizer.release();
        } finally {
            HttpManager.getInstance().api = real;
        }
    }

    /** A guest login whose request answers with the given observable. */
    private LoginPresenter login(Observable<BaseResponse<UserBean>> answer) throws Exception {
        LoginPresenter presenter = new LoginPresenter();
        // Attached before the request is sent, so every callback reaches the recording view.
        presenter.attachView(view());
        Api real = HttpManager.getInstance().provideApi();
        // Only login is answered with the given observable; every other method goes through to the
        // real Api and the local server.
        Api api = (Api) Proxy.newProxyInstance(Api.class.getClassLoader(), new Class<?>[]{Api.class},
                (proxy, method, args) -> method.getName().equals("login") ? answer : method.invoke(real, args));
        // Reflection replaces the api field on this presenter only; HttpManager's shared api is
        // left as it was.
        Field field = LoginPresenter.class.getDeclaredField("api");
        field.setAccessible(true);
        field.set(presenter, api);
        presenter.guestLogin();
        return presenter;
    }

    private LoginContract.View view() {
        return (LoginContract.View) Proxy.newProxyInstance(LoginContract.View.class.getClassLoader(),
                new Class<?>[]{LoginContract.View.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        // Both context getters return the test's activity, which the presenter
                        // needs for its dialogs.
                        case "getViewContext":
                        case "getMBaseContext":
                            return activity;
                        // hashCode and equals are answered here so they stay out of the log;
                        // equals is identity on the proxy.
                        case "hashCode":
                            return 0;
                        case "equals":
                            return proxy == args[0];
                        default:
                            // Logged by name, with ":arg" added only for a single String argument:
                            // showError("验证码错误") becomes "showError:验证码错误".
                            calls.add(method.getName() + (args != null && args.length == 1 && args[0] instanceof String ? ":" + args[0] : ""));
                            return null;
                    }
                });
    }

    /**
     * Builds the already decoded response the presenter reads; the status is a string, "1" being
     * the success value the detach test emits.
     */
    private static <D> BaseResponse<D> answer(String status, String msg, D result) {
        BaseResponse<D> res = new BaseResponse<>();
        res.setStatus(status);
        res.setMsg(msg);
        res.setResult(result);
        return res;
    }
}
