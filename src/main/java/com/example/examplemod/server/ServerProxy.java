package com.example.examplemod.server;

import com.example.examplemod.CommonProxy;

/**
 * Dedicated-server proxy: the shared start-up only.
 */
public class ServerProxy extends CommonProxy {
}
