package cn.valmevik.sayingwrod.mvp;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.ExceptionHandler;
import cn.valmevik.sayingwrod.http.exception.ResponseThrowable;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;

import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

/**
 * Base of the presenters: holds the attached view and the Rx subscriptions, which are disposed
 * when the view detaches, plus the shared Rx helpers (schedulers, error mapping, wrapping values).
 */
public class RxPresenter<T> implements BasePresenter<T> {

    protected T mView;
    protected Api api;
    protected CompositeDisposable mCompositeDisposable;

    @Override
    public void attachView(T view) {
        this.mView = view;
        if (api == null) {
            api = HttpManager.getInstance().provideApi();
        }
    }

    @Override
    public void dettachView() {
        this.mView = null;
        unSubscribe();
    }

    @Override
    public void pauseView() {

    }

    @Override
    public void resumeView() {

    }

    public boolean isAttach() {
        return mView != null;
    }

    public T getView() {
        return mView;
    }

    public void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public void removeDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.remove(disposable);
        } else if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    protected void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Emits the value once and completes; a null value ends in an error.
     */
    public static <D> Observable<D> createObservable(final D data) {
        return Observable.create(emitter -> {
            try {
                emitter.onNext(data);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Fails with the given error.
     */
    public static <D> Observable<D> createObservable(Throwable throwable) {
        return Observable.error(throwable);
    }

    public static <D> Observable<D> createStaticObservable(final D data) {
        return createObservable(data);
    }

    /**
     * Work on the io scheduler, results on the main thread.
     */
    public static <D> ObservableTransformer<D, D> commonObserableScheduler() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Turns network and parse failures into ExceptionHandler's ResponseThrowable; other errors,
     * which carry the app's own message, pass unchanged.
     */
    public static <D> ObservableTransformer<D, D> exceptionTransformer() {
        return upstream -> upstream.onErrorResumeNext((Function<Throwable, ObservableSource<D>>) throwable ->
                Observable.error(isNetError(throwable) || isParseError(throwable)
                        ? ExceptionHandler.handleException(throwable) : throwable));
    }

    /**
     * The text shown for a failure: ExceptionHandler's text for network, http and parse errors
     * and for errors without a message, else the error's own message.
     */
    public static String getErrorMsg(Throwable throwable) {
        if (throwable instanceof ResponseThrowable && !TextUtils.isEmpty(((ResponseThrowable) throwable).message)) {
            return ((ResponseThrowable) throwable).message;
        }
        if (throwable == null) {
            return App.instance.getString(R.string.error_unknow);
        }
        if (isNetError(throwable) || isParseError(throwable) || TextUtils.isEmpty(throwable.getMessage())) {
            return ExceptionHandler.handleException(throwable).message;
        }
        return throwable.getMessage();
    }

    /**
     * No connection, timeout, unknown host, SSL or http status failure.
     */
    public static boolean isNetError(Throwable throwable) {
        return throwable instanceof HttpException
                || throwable instanceof ConnectException
                || throwable instanceof SocketTimeoutException
                || throwable instanceof ConnectTimeoutException
                || throwable instanceof UnknownHostException
                || throwable instanceof SSLException;
    }

    /**
     * A failure the server reported (or the app raised) with its own message.
     */
    public static boolean isApiError(Throwable throwable) {
        return throwable instanceof ApiCodeException;
    }

    private static boolean isParseError(Throwable throwable) {
        return throwable instanceof JsonParseException || throwable instanceof JSONException;
    }
}
