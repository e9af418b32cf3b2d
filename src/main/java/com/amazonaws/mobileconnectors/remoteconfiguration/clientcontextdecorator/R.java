package com.amazonaws.mobileconnectors.remoteconfiguration.clientcontextdecorator;

public final class R {}
