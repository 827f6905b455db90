/*
 * Lists four currencies, which serve as the keys of Endpoint balances and are parsed by name in
 * FieldSetter.
 */
package app.subscription3;

public enum Currency {

    bitcoin, ethereum, litecoin, bitcoinCash
}
