/*
 * Hosts login and registration fragments in a ViewPager with tabs, opening on the page given by
 * the "pageIndex" extra. onCreate reads the extras, finds the views, builds the pager and attaches
 * the back-arrow listener, in that order. The back arrow and the Back key choose the exit path
 * from tokenError and the "status" and "loginOut" extras, like the passwordless login screen.
 * Activity results are forwarded to UMShareAPI so the Umeng social SDK can complete authorizations
 * started from this screen.
 */
package com.norvador.ksx.modules.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.androidkun.xtablayout.XTabLayout;
import com.norvador.ksx.R;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.MainActivity;
import com.norvador.ksx.modules.homePage.adapter.FragmentListAdapter;
import com.norvador.ksx.modules.login.fragment.LoginFragment;
import com.norvador.ksx.modules.login.fragment.RegistFragment;
import com.norvador.ksx.utils.StatusBarUtils;
import com.umeng.socialize.UMShareAPI;

@Deprecated
public class LoginRegistActivity extends BaseActivity {
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentListAdapter pagerAdapter;
    private LoginFragment loginFragment;
    private RegistFragment registFragment;
    /**
     * Public and also exposed through getTokenError; it is set from the "isTokenError" extra in
     * onCreate.
     */
    public boolean tokenError;

    private ImageView backView;
    /**
     * 0 opens the login tab and 1 the registration tab; the default is 0.
     */
    private int pageIndex;

    private void initViews() {
        tabLayout = ((XTabLayout) findViewById(R.id.xTablayout));
        viewPager = ((ViewPager) findViewById(R.id.login_regist_vp));
        backView = ((ImageView) findViewById(R.id.img_back));
    }

    private void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tokenError is checked first. Next, "status" equal to 1000 returns RESULT_OK with
                // login=false. Otherwise the activity finishes with code 4000, after optionally
                // starting MainActivity with login_out.
                if (tokenError) {
                    LoginRegistActivity.this.finish();
                    startActivity(new Intent(LoginRegistActivity.this.getBaseContext(), MainActivity.class));
                } else if (LoginRegistActivity.this.getIntent().getIntExtra("status", 0) == 1000) {
                    Intent intent = new Intent();
                    LoginRegistActivity.this.setResult(RESULT_OK, intent.putExtra("login", false));
                    LoginRegistActivity.this.finish();
                } else {//正常的失败回退
                    if (getIntent().getBooleanExtra("loginOut", false)) {
                        startActivity(new Intent(LoginRegistActivity.this.getBaseContext(), MainActivity.class).putExtra("login_out", true));
                    }
                    LoginRegistActivity.this.setResult(4000, new Intent());
                    LoginRegistActivity.this.finish();
                }
            }
        });
    }


    private void setupPages() {
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            pagerAdapter.removeFragment(i);
        }
        // The fragments are created only if they are not already held, so a repeated setupPages
        // call reuses the same instances.
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }
        if (registFragment == null) {
            registFragment = new RegistFragment();
        }
        pagerAdapter.addFragment(loginFragment, "登录");
        pagerAdapter.addFragment(registFragment, "注册");
        // The adapter is set before setupWithViewPager, so the tabs take their titles from the two
        // pages added above.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // pageIndex is used as given; the pager has two pages, indices 0 and 1.
        viewPager.setCurrentItem(pageIndex, true);

    }

    public boolean getTokenError() {
        return tokenError;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the Umeng SDK deliver the outcome of a social login started
        // from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_regist);
        StatusBarUtils.setStatusBarColor(this, R.color.color_login_bg);
        StatusBarUtils.setLightStatusBar(this);
        //pageIndex=0表示登录，pageIndex=1表示注册
        pageIndex = getIntent().getIntExtra("pageIndex", 0);
        // Extras are read before initViews and setupPages, because setupPages needs pageIndex.
        tokenError = getIntent().getBooleanExtra("isTokenError", false);
        initViews();
        setupPages();
        setListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tokenError) {
                LoginRegistActivity.this.finish();
                startActivity(new Intent(getBaseContext(), MainActivity.class));
                result = true;
            } else if (getIntent().getIntExtra("status", 0) == 1000) {
                // Unlike the back arrow, this puts login=false into the incoming intent and
                // returns that intent, so any other extras it carries are returned too.
                setResult(RESULT_OK, getIntent().putExtra("login", false));
                this.finish();
                result = true;
            } else {//正常的失败回退
                if (getIntent().getBooleanExtra("loginOut", false)) {
                    startActivity(new Intent(getBaseContext(), MainActivity.class).putExtra("login_out", true));
                }
                setResult(4000, new Intent());
                // The 4000 result is set before onBackPressed, which finishes the activity and
                // delivers that code.
                onBackPressed();
                result = true;
            }
        } else {
            result = false;
        }
        // Keys other than Back leave result false and fall through to the default handling.
        if (!result) {
            return super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
