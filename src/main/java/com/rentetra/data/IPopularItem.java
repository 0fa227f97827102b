/*
 * Read-only view of a popular entry: its title, mnemonic and icon URL.
 */
package com.rentetra.data;

public interface IPopularItem {

    public String getTitle();

    public String getMnemonic();

    public String getIconUrl();

}
