/*
 * Stand-in for DSBridge's DWebView (the DSBridge library is not served here). It is a plain
 * WebView that holds the Java objects added for the page and hands calls both ways, always posted
 * to the main looper as the real bridge answers asynchronously. The page it loads is the stand-in
 * page web.WhiteBoardPage, not a real web renderer.
 */
package dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import web.WhiteBoardPage;

public class DWebView extends WebView {
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WhiteBoardPage page;
    private boolean destroyed;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        page = new WhiteBoardPage(this, url);
        mainHandler.post(page::load);
    }

    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        mainHandler.post(() -> {
            if (destroyed || page == null) {
                return;
            }
            @SuppressWarnings("unchecked")
            T value = (T) page.handle(method, args);
            if (handler != null && value != null) {
                handler.onValue(value);
            }
        });
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    /**
     * The three flags are accepted as the callers pass them; the stand-in bridge treats this call
     * like the three-argument one.
     */
    public <T> void callHandler(String method, Object[] args, boolean flag1, boolean flag2, boolean flag3, OnReturnValue<T> handler) {
        callHandler(method, args, handler);
    }

    /**
     * Calls a method of an added Java object from the page, the way DSBridge calls an asynchronous
     * API: method(Object argument, CompletionHandler handler).
     */
    public void callJava(String method, Object argument, CompletionHandler<Object> handler) {
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            Object target = javaScriptNamespaceInterfaces.get("");
            try {
                target.getClass().getMethod(method, Object.class, CompletionHandler.class).invoke(target, argument, handler);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(method, e);
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }
}
