/* Stand-in for update-app's ExceptionHandler (com.vector.update_app, not served). */
package com.vector.update_app.listener;

public interface ExceptionHandler {
    void onException(Exception e);
}
