/*
 * An activity that only forwards onCreate to its superclass.
 */
package com.evvolia.door;

import android.app.Activity;
import android.os.Bundle;

public class EvvoliaDoorLibActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)	
    {
        super.onCreate(savedInstanceState);
    }
}
