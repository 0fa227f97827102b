/*
 * Publish and subscribe contract: subscribers register per event class and can unsubscribe from
 * one class or from all of them.
 */
package com.rentetra.core;

public interface IEventPublisher {

    void publish(Object event);

    void subscribe(Object object, Class<?> clazz);

    void unsubscribe(Object object);

    void unsubscribe(Object object, Class<?> clazz);
}
