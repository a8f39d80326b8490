/*
 * Activity that only inflates the category shop details layout; it keeps no state and wires no
 * views or data.
 */
package com.oblafen.ui.product.category.shop;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.oblafen.ui.R;

public class CategoryShopDetailsActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_shop_details);
    }
}
