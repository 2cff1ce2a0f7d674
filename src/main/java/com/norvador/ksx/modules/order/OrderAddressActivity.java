/*
 * Edits a shipping address and returns it to the activity that opened this screen. When a
 * ShippingAddress comes in as the "data" extra, its non-empty fields prefill the form. The region
 * picker is built from a Handler message sent 50 ms after the views are set up, while a loading
 * dialog is showing. A pick from it replaces selectedLocation. Save checks name, phone, region and
 * detail address in that order, stops at the first one that fails with a toast, and otherwise
 * returns the address under "ShippingAddress" with result code 100.
 */
package com.norvador.ksx.modules.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lljjcoder.city_20170724.CityPickerView;
import com.lljjcoder.city_20170724.bean.CityBean;
import com.lljjcoder.city_20170724.bean.DistrictBean;
import com.lljjcoder.city_20170724.bean.ProvinceBean;
import com.norvador.ksx.R;
import com.norvador.ksx.model.ShippingAddress;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.utils.PhoneUtils2;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

public class OrderAddressActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView detailAddressEdit;
    private TextView zipCodeText;
    private TextView saveButton;
    private CityPickerView cityPicker;
    private LinearLayout cityContainer;
    private TextView addressText;
    /**
     * Stays null until it is prefilled or picked, and save refuses to continue while it is null.
     */
    private ShippingAddress.Location selectedLocation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);
        setContentView(R.layout.activity_order_address);
        // initViews must run before readAddressExtra, because fillAddress writes into the views it
        // looks up.
        initViews();
        readAddressExtra();
        bindListeners();
    }

    /**
     * Fills only the fields whose values are non-empty or non-null. The location is copied field
     * by field into a new Location object rather than kept as the incoming reference.
     */
    private void fillAddress(ShippingAddress address) {
        if (!TextUtils.isEmpty(address.name)) {
            nameEdit.setText(address.name);
        }

        if (!TextUtils.isEmpty(address.phone)) {
            phoneEdit.setText(address.phone);
        }

        if (address.location != null) {
            selectedLocation = new ShippingAddress.Location();
            selectedLocation.provinceName = address.location.provinceName;
            selectedLocation.provinceCode = address.location.provinceCode;
            selectedLocation.cityName = address.location.cityName;
            selectedLocation.cityCode = address.location.cityCode;
            selectedLocation.countryName = address.location.countryName;
            selectedLocation.countryCode = address.location.countryCode;
            addressText.setText(selectedLocation.toString());
        }

        if (!TextUtils.isEmpty(address.address)) {
            detailAddressEdit.setText(address.address);
        }

        if (!TextUtils.isEmpty(address.zipCode) && address.zipCode.length() > 0) {
            zipCodeText.setText(address.zipCode);
        }

    }

    private void showToast(String txt){
        ToastUtils2.showShortToast(txt);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.on_toolbar);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        detailAddressEdit = (TextView) findViewById(R.id.et_address_after);
        zipCodeText = (TextView) findViewById(R.id.et_zipe_code);
        saveButton = (TextView) findViewById(R.id.tv_save);
        cityContainer = (LinearLayout) findViewById(R.id.ll_city_container);
        addressText = (TextView) findViewById(R.id.tv_address_pre);

        // The dialog is closed by the handler once the delayed message arrives, whether or not the
        // picker was built.
        showLoadingDialog();
        handler.sendEmptyMessageDelayed(0,50);

    }

    private void readAddressExtra() {
        Intent intent = getIntent();
        ShippingAddress address = (ShippingAddress) intent.getSerializableExtra("data");
        if (address != null) {
            fillAddress(address);
        }
    }

    private void bindListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cityContainer.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    private Handler handler = new Handler(){
      @Override
      public void handleMessage(Message msg) {
          try {
              initCityPicker();
          } catch (Exception e) {

          }
          closeLoadingDialog();
      }
    };

    /**
     * 初始化 三级联动
     */
    private void initCityPicker() {
        // The wheels start at the province, city and district given here. Only the province wheel
        // wraps around, and 7 items are visible at a time.
        cityPicker = new CityPickerView.Builder(OrderAddressActivity.this)
                .textSize(15)
                .title("")
                .backgroundPop(getResources().getColor(R.color.red_font_clor))
                .titleBackgroundColor("#ffffff")
                .titleTextColor("#ffffff")
                .confirTextColor("#0081e6")
                .cancelTextColor("#0081e6")
                .province("北京")
                .city("北京")
                .district("东城区")
                .textColor(getResources().getColor(R.color.item_title))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();

        cityPicker.setOnCityItemClickListener(new CityPickerView.OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                selectedLocation = new ShippingAddress.Location();
                selectedLocation.provinceName = province.getProvince_name();
                // The ids are parsed with Integer.parseInt, so a non-numeric id throws
                // NumberFormatException inside this listener.
                selectedLocation.provinceCode = Integer.parseInt(province.getProvince_id());
                selectedLocation.cityName = city.getCity_name();
                selectedLocation.cityCode = Integer.parseInt(city.getCity_id());
                selectedLocation.countryName = district.county_name;
                selectedLocation.countryCode = Integer.parseInt(district.getCounty_id());
                addressText.setText(selectedLocation.toString());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                ShippingAddress address = new ShippingAddress();
                // Each check works on trimmed text. Each break leaves the switch and keeps the
                // activity open so the user can correct the field.
                if(TextUtils.isEmpty(nameEdit.getText().toString().trim())){
                    showToast("请填写收货人以便快递配送员联系您");
                    break;
                }else{
                    address.name = nameEdit.getText().toString().trim();
                }
                if(TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
                    showToast("请填写联系方式以便快递配送员联系您");
                    break;
                }else {
                    // Besides being non-empty, the phone number must pass
                    // PhoneUtils2.isMobileNumber. This failure shows a long toast rather than a
                    // short one.
                    if(!PhoneUtils2.isMobileNumber(phoneEdit.getText().toString().trim())){
                        ToastUtils2.showLongToast("请填正确的写联系方式以便快递配送员联系您");
                        break;
                    }
                    address.phone = phoneEdit.getText().toString().trim();
                }
                if(selectedLocation == null){
                    showToast("请选择所在地区, 以便快递顺利送达");
                    break;
                }else {
                    address.location = selectedLocation;
                }
                if(TextUtils.isEmpty(detailAddressEdit.getText().toString().trim())){
                    showToast("请填写详细地址, 以便快递顺利送达");
                    break;
                }else {
                    address.address = detailAddressEdit.getText().toString().trim();
                }
                // The zip code is optional: it is neither trimmed nor validated, and it may be
                // empty.
                address.zipCode = zipCodeText.getText().toString();

                Intent intent = new Intent();
                intent.putExtra("ShippingAddress", address);
                // The result code is 100 rather than RESULT_OK, so the caller has to check for
                // 100.
                setResult(100, intent);
                finish();
                break;
            case R.id.ll_city_container:
                if (cityPicker != null) {
                    cityPicker.show();
                    // The keyboard is hidden after the picker is shown so it does not cover the
                    // wheels.
                    hideKeyboard();
                }
                break;
            default:
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // "txdz" names this page for MobclickAgent; onPageEnd here pairs with onPageStart in
        // onResume.
        MobclickAgent.onPageEnd("txdz");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("txdz");
        MobclickAgent.onResume(this);
    }

}
