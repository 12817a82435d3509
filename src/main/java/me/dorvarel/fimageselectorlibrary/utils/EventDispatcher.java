/*
 * Process-wide tag-to-listener registry used between the picker screens and their adapters.
 * Screens register in onCreate and unregister in onDestroy under a tag. post calls every listener
 * currently on that tag, synchronously, with the given data. Tags are plain strings, so sender and
 * receiver must spell them the same way.
 */
package me.dorvarel.fimageselectorlibrary.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面事件分发：适配器按标签发出，界面按标签登记。监听者在发出的线程上被调用
 */
public final class EventDispatcher {

    public interface Listener {
        void onEvent(Object data);
    }

    private static EventDispatcher instance;

    private final Map<String, List<Listener>> listeners = new HashMap<>();

    public static EventDispatcher getInstance() {
        // Created lazily on first use; after that every caller shares this one instance and its
        // map.
        if (null == instance) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void register(String tag, Listener listener) {
        List<Listener> list = listeners.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(tag, list);
        }
        // Duplicates are not checked: the same listener registered twice is called twice per post,
        // and one unregister removes only one entry.
        list.add(listener);
    }

    public void unregister(String tag, Listener listener) {
        List<Listener> list = listeners.get(tag);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(String tag, Object data) {
        List<Listener> list = listeners.get(tag);
        if (list == null) {
            // Posting to a tag that never had a listener does nothing.
            return;
        }
        // 复制一份，监听者可在回调中注销
        for (Listener listener : new ArrayList<>(list)) {
            listener.onEvent(data);
        }
    }
}
