/*
 * Shows an offline screen whose button opens the system Wi-Fi settings. It does not check
 * connectivity itself, and it does not return to MainActivity on its own.
 */
package com.gartetro.ipl2019;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

public class NoInternetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.imgOpenSetting)
    public void onViewClicked() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
