/*
 * Provides a fragment whose only behavior is to inflate the fragment_register_show layout into the
 * given container without attaching it.
 */
package com.evtevo.hiconicsdoctor.user.InfoRegister;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtevo.cdmanager.R;
import com.evtevo.library.base.BaseFragment;

public class RegisterShowFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_show, container, false);
    }
}
