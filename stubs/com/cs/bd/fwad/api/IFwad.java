// Stand-in for the floating-window ad SDK's callbacks.
package com.cs.bd.fwad.api;

public interface IFwad {
    interface AIOInfoFlowListener {
        void openInfoFlow();

        void openInfoFlowNews(String news);
    }
}
