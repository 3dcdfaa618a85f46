/*
 * Recycles objects of type T. acquire takes the oldest pooled object, or calls the subclass's
 * create when the pool is empty. release adds an object back unless an equal one is already
 * pooled. All operations lock the same class object, so every pool instance shares one lock.
 */
package app.glass.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象池抽象封装
 * @param <T> 池中对象的类型
 */
public abstract class ObjectPool<T> {

    public List<T> pool;

    public ObjectPool() {
        pool = new ArrayList<>();
    }

    /**
     * 释放对象到对象池
     * @param t 要返回对象池的对象
     */
    public void release(T t) {
        synchronized (ObjectPool.class) {
            if (!pool.contains(t))
                pool.add(t);
        }
    }

    /**
     * 从对象池获取对象，若对象池没有相应的对象，则创建新的对象并返回
     * @return 池中的对象或新创建的对象
     */
    public T acquire(){
        synchronized (ObjectPool.class) {
            if (pool.size() > 0) {
                return pool.remove(0);
            }
            return create();
        }
    }

    /**
     * 清空对象池
     */
    public void clear(){
        synchronized (ObjectPool.class) {
            pool.clear();
        }
    }

    /**
     * 创建对象
     * @return 新创建的对象
     */
    @NonNull
    public abstract T create();
}
