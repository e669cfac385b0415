/*
 * Adds a slide-out navigation drawer to an ad-capable activity. onCreate fills the drawer's
 * ListView from a SlidingMenuList through a SlidingMenuAdapter, and onStart wires a button to
 * toggle the drawer. Tapping an entry either opens this app's store page, for entries whose
 * package is "this", or launches the named package. When that package has no launch intent, a
 * confirmation dialog is shown instead. The layout must already contain drawer_layout, slider_list
 * and button_nav_menu when these callbacks run, so a subclass sets its content view before calling
 * super.onCreate.
 */
package com.aviary.launcher3d;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aviary.launcher3d.SlidingDrawer.MainViewListItemInterface;
import com.aviary.launcher3d.SlidingDrawer.SlidingMenuAdapter;
import com.aviary.launcher3d.SlidingDrawer.SlidingMenuItem;
import com.aviary.launcher3d.SlidingDrawer.SlidingMenuList;
import com.base.managers.AnalitycsManager;

public class NavigationActivity extends AdvertActivity
{
    private ListView mDrawerList;
    private SlidingMenuAdapter adapter;
    private SlidingMenuAdapter mainAdapter;
    private MainViewListItemInterface menuList;
    /**
     * Created with the activity so it exists before onCreate initialises it; it is both the source
     * of clicked items and, through menuList, the adapter's data.
     */
    private SlidingMenuList mainList = new SlidingMenuList();
    public DrawerLayout mDrawerLayout;


    /**
     * The click listener is rebound on every start; findViewById only succeeds once the content
     * view holds the button.
     */
    protected void onStart()
    {
        super.onStart();
        findViewById(R.id.button_nav_menu).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                turnDrawer();
            }
        });
    }

    /**
     * isDrawerVisible is also true while the drawer is only partly open, so a tap during a slide
     * closes it.
     */
    public void turnDrawer()
    {
        if (mDrawerLayout.isDrawerVisible(mDrawerList))
        {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else
        {
            mDrawerLayout.openDrawer(mDrawerList);
        }
    }


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // init must run before the adapter is built from the list.
        mainList.init(this);
        menuList = mainList;
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.slider_list);
        mainAdapter = new SlidingMenuAdapter(getApplicationContext(), menuList);
        adapter = mainAdapter;
        mDrawerList.setAdapter(adapter);
        menuList.setAdded(0);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The package value "this" is a marker for this app's own store listing rather
                // than a real package name.
                if (((SlidingMenuItem) mainList.getItem(position)).getPackage().equals("this"))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                    disableNativeAdsStatic();
                    // StartActivity.onStart reads this flag before setting it back to true, so
                    // coming back from the store skips the interstitial check once.
                    allowPaidAd = false;
                    turnDrawer();
                } else
                {


                    PackageManager manager = getPackageManager();
                    try
                    {
                        Intent i = manager.getLaunchIntentForPackage(((SlidingMenuItem) mainList.getItem(position)).getPackage());
                        // getLaunchIntentForPackage gives null when the package is not installed
                        // or has no launcher entry, and that case is routed into the same catch as
                        // a missing package.
                        if (i == null)
                        {
                            throw new PackageManager.NameNotFoundException();
                        }
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivity(i);
                        AnalitycsManager.get().trackUIEvent("MENU_OPEN", ((SlidingMenuItem) mainList.getItem(position)).getTitle());
                        disableNativeAdsStatic();
                    } catch (PackageManager.NameNotFoundException e)
                    {
                        AnalitycsManager.get().trackUIEvent("MENU_CONFIRM", ((SlidingMenuItem) mainList.getItem(position)).getTitle());
                        // The dialog receives the entry's title and package under the "name" and
                        // "package" arguments.
                        ConfirmDialog f = new ConfirmDialog();
                        Bundle args = new Bundle();
                        args.putString("name", ((SlidingMenuItem) mainList.getItem(position)).getTitle());
                        args.putString("package", ((SlidingMenuItem) mainList.getItem(position)).getPackage());
                        f.setArguments(args);
                        f.show(getSupportFragmentManager(), "confirm_dialog");
                    }

                }
            }
        });
        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener()
        {

            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                // Analytics failures are swallowed so that a drawer state change can never crash
                // the screen.
                try
                {
                    AnalitycsManager.get().trackUIEvent("Drawer", "Opened");
                } catch (Throwable t)
                {

                }
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);
                try
                {
                    AnalitycsManager.get().trackUIEvent("Drawer", "Closed");
                } catch (Throwable t)
                {

                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        });

    }
}
