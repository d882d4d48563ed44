package listener;

import io.reactivex.disposables.Disposable;

/**
 * What the paid-feature screen hears from PayPresenter: each request's Disposable, its result (the
 * product list, or the order string to pay with) and, when the request fails, a message to show.
 */
public interface PayListener {
    void onSubscribe(Disposable d);

    void onSuccess(Object o);

    void onFailure(String msg);
}
