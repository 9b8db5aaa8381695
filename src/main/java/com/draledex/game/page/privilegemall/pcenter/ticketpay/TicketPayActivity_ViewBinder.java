/*
 * ButterKnife entry point for TicketPayActivity: bind delegates to createUnbinder, which builds a
 * TicketPayUnbinder that performs the lookups at once and is the object later used to unbind.
 */
package com.draledex.game.page.privilegemall.pcenter.ticketpay;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TicketPayActivity_ViewBinder implements ViewBinder<TicketPayActivity> {
  @Override
  public Unbinder bind(Finder finder, TicketPayActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, TicketPayActivity target, Object source) {
    return new TicketPayUnbinder<TicketPayActivity>(target, finder, source);
  }
}
