package com.calravo.imlib.core.factory;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息包工厂: one shared instance per factory class, made by reflection on first use.
 */
public class MessageFactory {

    private static final Map<Class<?>, Object> FACTORIES = new HashMap<>();

    public static synchronized <T> T getFactory(Class<T> clazz) throws IllegalAccessException, InstantiationException {
        Object factory = FACTORIES.get(clazz);
        if (factory == null) {
            factory = clazz.newInstance();
            FACTORIES.put(clazz, factory);
        }
        return clazz.cast(factory);
    }
}
