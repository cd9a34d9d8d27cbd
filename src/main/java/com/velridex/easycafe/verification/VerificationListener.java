package com.velridex.easycafe.verification;

public interface VerificationListener {
    void onVerificationSuccess();
}
