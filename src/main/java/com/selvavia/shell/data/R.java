package com.selvavia.shell.data;

public final class R {
    
    private R()  { }
}
