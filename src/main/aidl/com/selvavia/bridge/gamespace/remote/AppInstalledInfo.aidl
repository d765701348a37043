package com.selvavia.bridge.gamespace.remote;

parcelable AppInstalledInfo;
