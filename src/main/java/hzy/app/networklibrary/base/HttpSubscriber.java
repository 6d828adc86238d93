package hzy.app.networklibrary.base;

import rx.Subscriber;

/**
 * Base of HttpObserver, in Java so that observers may declare the data of next and the error text
 * as nullable or not, and so that an observer of any bean type subscribes to the requests that
 * BaseRequestUtil types by their base bean: the untyped answer is handed on as BaseResponse<T>.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class HttpSubscriber<T> extends Subscriber {
    public abstract void next(BaseResponse<T> t);

    public abstract void error(String errorInfo);

    public abstract void onNext(BaseResponse<T> t);

    @Override
    public final void onNext(Object t) {
        onNext((BaseResponse<T>) t);
    }
}
