/*
 * Keeps a process-wide map from requestId to a weak reference of its RequestHolder, so any
 * component can reach a request's state by its id. Both methods synchronize on the class. A holder
 * that nothing else strongly references can be collected, after which get returns null.
 */
package com.pridefen.ads.core;

import com.pridefen.ads.utils.YeLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 按请求id(requestId)缓存 RequestHolder 的弱引用
 */
public class RequestCache {

    private static Map<Integer, WeakReference<RequestHolder>> cache = new HashMap<Integer, WeakReference<RequestHolder>>();

    /**
     * 根据请求id(requestId)获取请求公共元组对象
     * @param requestId
     * @return 找不到或已被回收时返回 null
     */
    public static synchronized RequestHolder get(int requestId) {

        WeakReference<RequestHolder> ref = cache.get(requestId);

        if (null!=ref && ref.get()!=null){
            return ref.get();
        }
        YeLog.e("RequestCache::no item found");

        return null;

    }

    /**
     * @param holder {@link RequestHolder}
     */
    static synchronized void add(RequestHolder holder){
        // Adding a duplicate requestId replaces the earlier entry. Entries whose reference has
        // been cleared stay in the map.
        cache.put(holder.getRequestId(), new WeakReference<RequestHolder>(holder));
    }
}
