/*
 * Part of the stand-in for the Tenor GIF SDK: the retrofit2 Call its client returns. The answer
 * is computed locally: execute() returns it at once, enqueue() delivers it on the main looper.
 */
package com.tenor.android.core.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LocalCall<T> implements Call<T> {

    private final Request mRequest;
    private final Callable<T> mAnswer;
    private volatile boolean mExecuted;
    private volatile boolean mCanceled;

    /**
     * @param request what the call stands for (its URL names the local request)
     * @param answer  computes the response body
     */
    LocalCall(Request request, Callable<T> answer) {
        mRequest = request;
        mAnswer = answer;
    }

    @Override
    public Response<T> execute() throws IOException {
        markExecuted();
        if (mCanceled)
            throw new IOException("Canceled");
        return Response.success(answer());
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        markExecuted();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCanceled) {
                    callback.onFailure(LocalCall.this, new IOException("Canceled"));
                    return;
                }
                T body;
                try {
                    body = answer();
                } catch (IOException e) {
                    callback.onFailure(LocalCall.this, e);
                    return;
                }
                callback.onResponse(LocalCall.this, Response.success(body));
            }
        });
    }

    private synchronized void markExecuted() {
        if (mExecuted)
            throw new IllegalStateException("Already executed.");
        mExecuted = true;
    }

    private T answer() throws IOException {
        try {
            return mAnswer.call();
        } catch (IOException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public boolean isExecuted() {
        return mExecuted;
    }

    @Override
    public void cancel() {
        mCanceled = true;
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public Call<T> clone() {
        return new LocalCall<>(mRequest, mAnswer);
    }

    @Override
    public Request request() {
        return mRequest;
    }

    @Override
    public Timeout timeout() {
        return Timeout.NONE;
    }
}
