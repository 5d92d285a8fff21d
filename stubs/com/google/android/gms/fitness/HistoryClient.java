// Stand-in for Google Fit's HistoryClient: keeps each inserted data set and reports success.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Each insert succeeds at once into a static list; Google Fit's client uploads the data instead.
 */
public class HistoryClient {
    static final List<DataSet> sInserted = new ArrayList<>();
    private final GoogleSignInAccount mAccount;

    HistoryClient(GoogleSignInAccount account) {
        mAccount = account;
    }

    public Task<Void> insertData(DataSet dataSet) {
        synchronized (sInserted) {
            sInserted.add(dataSet);
        }
        return Tasks.forResult(null);
    }
}
