/*
 * Base fragment that runs RoboGuice injection in two stages and can log each lifecycle callback.
 * Non-view members are injected in onCreate, and view members in onViewCreated once the fragment's
 * view hierarchy exists. Each log line carries the subclass name and the instance hashCode, which
 * tells apart several instances of one fragment class. Logging is gated by isDebug, which returns
 * false here, so a subclass must override it to trace its callbacks.
 */
package com.rentetra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.rentetra.core.Logger;

import roboguice.RoboGuice;

public class BaseRoboFragment extends Fragment
{
    /**
     * One static logger shared by all subclasses; the messages carry the concrete class name
     * instead.
     */
    private static final Logger log = Logger.get(BaseRoboFragment.class);
    
    
    @Override
    public void onAttach(Activity activity) 
    {
        if(isDebug())
        {
            log.info(getClass().getSimpleName()  + ".onAttach: " + hashCode());
        }
        
        super.onAttach(activity);
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if(isDebug())
        {
            log.info(getClass().getSimpleName()  + ".onCreate: " + hashCode());
        }
        
        super.onCreate(savedInstanceState);
        
        // Views do not exist yet at this point, so only non-view members are injected here.
        RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) 
    {
        if(isDebug())
        {
            log.info(getClass().getSimpleName()  + ".onViewCreated: " + hashCode());
        }
        
        super.onViewCreated(view, savedInstanceState);
        
        // Runs after super, once the view exists; a subclass that overrides this must call super
        // before touching injected views.
        RoboGuice.getInjector(getActivity()).injectViewMembers(this);
    }
    

   @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        if(isDebug())
        {
            log.info(getClass().getSimpleName() + ".onActivityCreated: " + hashCode());
        }
        
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onResume()
    {
        if(isDebug())
        {
            log.info(getClass().getSimpleName()  + ".onResume: " + hashCode());
        }
        
        super.onResume();
    }

    @Override
    public void onPause() 
    {
        if(isDebug())
        {
            log.info(getClass().getSimpleName()  + ".onPause: " + hashCode());
        }
        
        super.onPause();
    }

    @Override
    public void onStop() 
    {
        if(isDebug())
        {
            log.info(getClass().getSimpleName()  + ".onStop: " + hashCode());
        }

        super.onStop();
    }
    
    @Override
    public void onDestroyView() {
        if (isDebug()) {
            log.info(getClass().getSimpleName() + ".onDestroyView: " + hashCode());
        }

        super.onDestroyView();
    }
    
    @Override
    public void onDestroy()
    {
        if(isDebug())
        {
            log.info(getClass().getSimpleName()  + ".onDestroy: " + hashCode());
        }

        super.onDestroy();
    }

    /**
     * Override to return true to turn on the lifecycle logging above for that subclass.
     */
    public boolean isDebug()
    {
        return false;
    }
}
