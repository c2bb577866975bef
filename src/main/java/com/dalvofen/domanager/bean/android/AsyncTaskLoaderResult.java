/*
 * Holds a loader's argument Bundle, its data of type E, and any AppException.
 */
package com.dalvofen.domanager.bean.android;

import android.os.Bundle;

import com.dalvofen.domanager.support.error.AppException;

public class AsyncTaskLoaderResult<E> {

    public Bundle args;
    public E data;
    public AppException exception;

}
