/*
 * Collects an identity and a phone number and asks the server for a password-recovery token. The
 * identity field is prefilled as name@server from RenteTraConfig when both values are non-empty.
 * The button is enabled only while the identity matches DOMAIN_PATTERN and the phone is non-empty,
 * checked again after every edit of either field. On success the returned token is published as an
 * ObtainedTokenEvent; a failure only shows a toast and publishes nothing.
 */
package com.rentetra.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.inject.Inject;
import com.melvalor.proto.rentetra.PasswordRecovery.PasswordRecoveryError;
import com.melvalor.proto.rentetra.PasswordRecovery.PasswordRecoveryRequest;
import com.melvalor.proto.rentetra.PasswordRecovery.PasswordRecoveryResponse;
import com.rentetra.RenteTraConfig;
import com.rentetra.R;
import com.rentetra.activity.BaseRoboFragment;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.endpoint.ExtendedCallback;
import com.rentetra.endpoint.RestClient;
import com.rentetra.event.ObtainedTokenEvent;
import com.rentetra.support.SimpleTextWatcher;

import org.apache.commons.lang.StringUtils;

import retrofit.RetrofitError;

import roboguice.inject.InjectView;

public class GetTokenFragment extends BaseRoboFragment {
    private static final Logger log = Logger.get(GetTokenFragment.class);
    private static final String DOMAIN_PATTERN = "^\\S+@\\S+(\\.\\S+)*$";

    @InjectView(R.id.etUserId)
    EditText etUserId;
    @InjectView(R.id.etPhoneNumber)
    EditText etPhoneNumber;
    @InjectView(R.id.btnGetKey)
    Button btnGetKey;

    @Inject
    RenteTraConfig config;
    @Inject
    IEventPublisher publisher;
    @Inject
    RestClient restClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_get_token, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The text is set before the watchers below are attached, so prefilling runs no validation
        // and the button keeps its layout state until the user edits a field.
        if (StringUtils.isNotEmpty(config.getUserName()) && StringUtils.isNotEmpty(config.getServer())) {
            etUserId.setText(config.getUserName() + "@" + config.getServer());
        }

        btnGetKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRecoveryKey();
            }
        });

        etUserId.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                validateRequestKey();
            }
        });

        etPhoneNumber.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                validateRequestKey();
            }
        });
    }


    private void validateRequestKey() {
        // String.matches must cover the whole string, so the pattern's anchors add nothing beyond
        // that.
        boolean isCorrectId = etUserId.getText().toString().matches(DOMAIN_PATTERN);
        // Only emptiness is checked: a phone of a single space counts as filled and is sent as is.
        boolean emptyPhone = etPhoneNumber.getText().toString().isEmpty();

        btnGetKey.setEnabled(isCorrectId && !emptyPhone);
    }

    private void getRecoveryKey() {
        PasswordRecoveryRequest passwordRecoveryRequest = new PasswordRecoveryRequest.Builder()
                .identity(etUserId.getText().toString())
                .phone(etPhoneNumber.getText().toString())
                .build();

        restClient.getApiService().getRecoveryKey(passwordRecoveryRequest, new ExtendedCallback<PasswordRecoveryResponse, PasswordRecoveryError>(restClient.getConverter()) {
            @Override
            public void success(PasswordRecoveryResponse passwordRecoveryResponse) {
                log.debug("getRecoveryKey success");
                // Subscribers receive only the token; the phone and identity are not carried in
                // the event.
                publisher.publish(new ObtainedTokenEvent(passwordRecoveryResponse.token));
            }

            @Override
            public void failure(PasswordRecoveryError passwordRecoveryError) {
                // Unlike the success path, neither failure publishes an event, so listeners hear
                // only of successes.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), passwordRecoveryError.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
