/*
 * Calls setActivityNoAnimation(true) before the base onCreate runs and otherwise inherits
 * ArbitraryFragmentActivity unchanged.
 */
package de.selririx.activity;

import android.os.Bundle;

public class TranslucentActivity extends ArbitraryFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityNoAnimation(true);
		
		super.onCreate(savedInstanceState);
	}

	
	
}
