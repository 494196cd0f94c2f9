package com.qihoo.obfuscate;

public enum StringIds {
    confirm, retry_for_recharge, quit_btn, to_bbs_btn
}
