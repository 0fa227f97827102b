package com.rentetra.api;

parcelable PrintTask;
