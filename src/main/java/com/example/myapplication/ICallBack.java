package com.example.myapplication;

/** The callback that dingju_fragment keeps (seticallback); nothing calls a method of it. */
public interface ICallBack {
}
