/*
 * Lists bank names from a string-array resource. Tapping one stores the name and a 1-based id in
 * static fields of the identity fragment, then finishes. When the screen was started for a result,
 * it also returns them as "bankId" and "bankName".
 */
package com.welsavel.engineer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welsavel.engineer.R;
import com.welsavel.engineer.fragment.VerifyIdentityFragment;

/**
 * 选择银行
 */
public class SelectBankActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank);
        findTitle("选择银行");
        final String[] banks = getResources().getStringArray(R.array.bank_names);
        ListView listView = (ListView) findViewById(R.id.bank_listview);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, banks));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VerifyIdentityFragment.bankNames = banks[position];
                // The id is the list position plus one, so the first bank in the array gets "1"
                // and the fifth gets "5". Reordering the array changes the ids.
                VerifyIdentityFragment.bankId = String.valueOf(position + 1);
                // getCallingActivity is non-null only when the screen was launched with
                // startActivityForResult, so plain launches pass the choice through the static
                // fields alone.
                if (getCallingActivity() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("bankId", VerifyIdentityFragment.bankId);
                    intent.putExtra("bankName", banks[position]);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }
}
