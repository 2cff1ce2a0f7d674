/*
 * Keeps one shared, lazily created list of tab fragments and switches which one is shown inside
 * R.id.main_content_fl of the activity set through onActivityCreate. Fragments are registered in
 * tab order with addFragment, and changPage uses the tab index both as the list position and as
 * the fragment-manager tag. Before reusing a tagged fragment, changPage checks whether it is one
 * of the registered instances; if not, processCrash removes a leftover of the same class so the
 * registered instance is added instead. onActivityDestroy clears every field, so onActivityCreate
 * and addFragment must run again before the next changPage.
 */
package com.norvador.ksx.modules.course;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norvador.ksx.R;
import com.norvador.ksx.modules.course.classroom.ClassRoomFragment;
import com.norvador.ksx.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentListManager {
    private final String TAG = "FragmentListManager";
    /**
     * Created on the first getInstance call and shared by every caller, so state from one activity
     * lives on until onActivityDestroy resets it.
     */
    private static FragmentListManager instance;
    /**
     * The fragment that the next page change hides; it is null before the first changPage and
     * after onActivityDestroy.
     */
    private BaseFragment currentFragment;
    /**
     * Registration order defines the tab index, because getFragment and changPage read this list
     * by position.
     */
    private List<FragmentModel> wrapperFragments = new ArrayList<>();
    public static FragmentListManager getInstance() {
        if(instance == null) {
            synchronized (FragmentListManager.class) {
                // Checked again under the lock so that two threads which both saw null create only
                // one instance.
                if(instance == null) {
                    instance = new FragmentListManager();
                }
            }
        }
        return instance;
    }
    private FragmentListManager() {

    }

    /**
     * 保证fragment
     */
    private class FragmentModel {
        public BaseFragment fragment;
        /**
         * Simple class name, the key processCrash uses to match a tagged fragment to its
         * registered entry.
         */
        public String clazzName;
        /**
         * Set by processCrash when a leftover of this class was removed; isAllReomved clears all
         * flags once every entry is set.
         */
        public boolean isFinishRemoved = false;
    }
    /**
     * 保证fragment的引用
     * @param fragment
     * @param <T>
     */
    public <T extends BaseFragment> void addFragment(T fragment) {
        if(fragment == null) {
            return;
        }
        // There is no duplicate check, so adding the same fragment twice gives it two indices.
        FragmentModel fragmentModel = new FragmentModel();
        fragmentModel.fragment = fragment;
        fragmentModel.clazzName = fragment.getClass().getSimpleName();
        wrapperFragments.add(fragmentModel);
    }

    /**
     * Host activity; changPage dereferences it, so onActivityCreate must come first.
     */
    private FragmentActivity context;
    public void onActivityCreate(FragmentActivity activity) {
        context = activity;
    }

    public BaseFragment getFragment(int index) {
        // Throws IndexOutOfBoundsException for an index outside the registered range.
        return wrapperFragments.get(index).fragment;
    }

    // 页面切换回调
    private PageChangeLisenter pageChangeLisenter;

    public FragmentListManager setOnPageChangeLisenter(PageChangeLisenter lisenter) {
        pageChangeLisenter = lisenter;
        return this;
    }
    /**
     * 切换到指定的Page
     * @param index
     */
    public void changPage(int index) {
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        boolean isAddFragment = false;
        // The tag is the index as a decimal string: index 2 looks up tag "2", which is the same
        // tag transaction.add sets below.
        BaseFragment nextFragment = (BaseFragment) fragmentManager.findFragmentByTag(index+"");
        // 判定nextFragment 是否已经被OS移除
        if(nextFragment != null && !getInstance().isExist(nextFragment) && !getInstance().isAllReomved()) {
            // 清除 OS中残留的Fragment
            nextFragment = getInstance().processCrash(transaction,nextFragment);
        }
        // 第一次访问时在OS 中找不到Fragment
        if(nextFragment == null) {
            // A null returned by processCrash also reaches this branch, so the registered instance
            // replaces the removed leftover and is added under the same tag.
            nextFragment = getInstance().getFragment(index);
            isAddFragment = true;
        }
        // 隐藏当前的Fragment
        if(currentFragment != null) {
            // setVisible(false) only clears isShow; the hide takes effect when the transaction
            // commits.
            currentFragment.setVisible(false);
            transaction.hide(currentFragment);
        }
        // 控制当前的Fragment
        nextFragment.setVisible(true);
        //- 新Tab 的操作
        if(isAddFragment) {
            // A newly added fragment gets its lifecycle from the fragment manager, while a reshown
            // one also has onStart and onResume called directly on every switch.
            transaction.add(R.id.main_content_fl, nextFragment,index + "");
        }else {
            transaction.show(nextFragment);
            nextFragment.onStart();
            nextFragment.onResume();
        }
        // 记录当前的fragment
        currentFragment = nextFragment;

        if(pageChangeLisenter != null) {
            // The listener runs before commitAllowingStateLoss is called, so the transaction has
            // not been committed yet.
            pageChangeLisenter.onPageChanged(nextFragment);
        }
        // Commits even after the activity state is saved; the change may be lost if that state is
        // later restored.
        transaction.commitAllowingStateLoss();
    }
    /*
     * 重新加载新的的Fragment
     * @param index
     */
    public void changToNewPage(int index) {
        // Only tabs 1 and 2 are rebuilt, and only when a fragment with that tag exists: the old
        // one is removed in its own committed transaction, a new instance takes its list slot, and
        // changPage then shows that index.
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        BaseFragment fragment =  (BaseFragment) fragmentManager.findFragmentByTag(index+"");
        if(index==2&&fragment!=null){
            fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag(index + "")).commit();
            // 新Tab 的操作
            FragmentModel fragmentModel = new FragmentModel();
            fragmentModel.fragment = new QuestionBankFragment2();
            fragmentModel.clazzName = fragmentModel.fragment.getClass().getSimpleName();
            // The slot is replaced only when at least three fragments are registered; otherwise
            // the list keeps its old entry.
            if(wrapperFragments.size()>= 3)
            wrapperFragments.set(2, fragmentModel);
        }

        if(index==1&&fragment!=null){
            //移除旧的Fragment
            fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag(index + "")).commit();
            // 新Tab 的操作
            FragmentModel fragmentModel = new FragmentModel();
            fragmentModel.fragment = new ClassRoomFragment();
            fragmentModel.clazzName = fragmentModel.fragment.getClass().getSimpleName();
            if(wrapperFragments.size()>= 3)
                wrapperFragments.set(1, fragmentModel);
        }
        changPage(index);
    }
    /**
     * @param fragment
     * @return null 代表当前的Fragment 已经被崩溃了，其他的代表OS 中找到了的Fragment
     */
    public BaseFragment processCrash(FragmentTransaction transaction,BaseFragment fragment) {
        BaseFragment res = null;
        // The loop body runs once, and break serves as an early exit for a null fragment.
        do{
            if(fragment == null) {
                res = fragment;
                break;
            }
            int size = wrapperFragments.size();

            for (int i = 0; i < size; i++) {
                FragmentModel fragmentModel = wrapperFragments.get(i);
                // A registered entry with the same simple class name but a different instance
                // marks the tagged fragment as a leftover. For example, a tagged
                // QuestionBankFragment2 that is not the QuestionBankFragment2 held in the list is
                // removed in the caller's transaction, and null is returned. When no entry matches
                // the class, the fragment is returned unchanged and reused.
                if(fragmentModel.clazzName.equals(fragment.getClass().getSimpleName()) && fragmentModel.fragment != fragment) {
                    transaction.remove(fragment);
                    fragmentModel.isFinishRemoved = true;
                    LogUtil.d(TAG, fragment.getClass().getSimpleName() + " has been reomoved");
                    // fragment 发生了崩溃,在销毁过程中当前的Fragment 「特征不匹配」
                    return null;
                }
            }
            // fragment 是正常状态
            res = fragment;
        }while (false);

        return res;
    }
    public void onActivityDestroy() {
        wrapperFragments.clear();
        currentFragment = null;
        pageChangeLisenter = null;
        context = null;
    }

    /**
     * 判定当前的Fragment是否在需要的结构中
     * @param fragment
     * @return
     */
    public boolean isExist(BaseFragment fragment) {
        // Fragment.equals compares identity, so only the exact registered instances count; an
        // empty list returns false.
        boolean res = false;
        do{
            if(wrapperFragments == null || wrapperFragments.size() == 0) {
                break;
            }
            for (int i = 0; i < wrapperFragments.size(); i++) {
                if(wrapperFragments.get(i).fragment.equals(fragment)) {
                    return true;
                }
            }
        }while (false);

        return res;
    }

    public boolean isAllReomved() {
        // Returns false as soon as any entry is unflagged. When every entry is flagged, the flags
        // are reset and the method returns true. An empty list also returns true, which makes
        // changPage skip processCrash.
        boolean res = false;
        if(wrapperFragments.size() != 0) {
            for (int i = 0; i < wrapperFragments.size(); i++) {
                if(!wrapperFragments.get(i).isFinishRemoved) {
                    return res;
                }
            }
            resetFlag();
            return true;
        }
        return true;
    }

    public void resetFlag(){
        for (int i = 0; i < wrapperFragments.size(); i++) {
            wrapperFragments.get(i).isFinishRemoved = false;
        }
    }
    /**
     * Notified with the new fragment on every changPage, before the transaction is committed.
     */
    public interface PageChangeLisenter {
        void onPageChanged(BaseFragment fragment);
    }
}
