package com.lorromex.capture;

enum EncodeApplet$EncodeType
{
    flv, flvmp4, mp4, avi
}
