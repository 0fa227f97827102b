/*
 * Unit of work whose run method may throw any exception, checked ones included.
 */
package com.rentetra.core;

public interface ITask {

    void run() throws Exception;
}
