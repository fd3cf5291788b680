package me.garsavio.call_kit.listener;

import java.util.ArrayList;

/** 宿主 App 提供给 H5 的方法 */
public interface HostMethodInterface {
    void invokeHostMethod(String type, ArrayList<String> data);
}
