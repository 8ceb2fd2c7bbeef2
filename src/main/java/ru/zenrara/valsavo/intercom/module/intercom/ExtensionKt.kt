package ru.zenrara.valsavo.intercom.module.intercom
