// Stand-in for the network library's request, handed to the AB test listener; it is never sent.
package com.cs.utils.net.request;

public class THttpRequest {
}
