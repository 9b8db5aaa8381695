/*
 * Defines an AppCompat activity whose creation step only delegates to the superclass.
 */
package com.draledex.game;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }




}
