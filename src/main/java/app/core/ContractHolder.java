package app.core;

import android.support.annotation.NonNull;

@Deprecated
@SuppressWarnings({ "unused", "deprecation" }) public interface ContractHolder extends ContractBase {

   @SuppressWarnings("deprecation") @NonNull ContractState getContract();
}
