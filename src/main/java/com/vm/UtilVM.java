/*
 * A ViewModel that holds an integer status in LiveData, starting at 0.
 */
package com.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class UtilVM extends AndroidViewModel {

    public MutableLiveData<Integer> status;

    public static int STATUS_ADDED = 1000;


    public UtilVM(@NonNull Application application) {
        super(application);
        status = new MutableLiveData<>();
        status.setValue(0);
    }

    public void updateStatus(int status) {
        // setValue must be called from the main thread; observers then receive the new value, such
        // as STATUS_ADDED.
        this.status.setValue(status);
    }

    public MutableLiveData<Integer> getStatus() {
        return status;
    }


}
