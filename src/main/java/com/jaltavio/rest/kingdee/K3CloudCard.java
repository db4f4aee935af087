package com.jaltavio.rest.kingdee;

import java.util.List;

/**
 * The reply of create_card: the numbers of the member cards made.
 */
public class K3CloudCard {
    public List<String> returnCard;

    public List<String> getReturnCard() {
        return returnCard;
    }
}
